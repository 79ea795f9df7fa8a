/*
 * Declares three easing functions, each taking an interpolated time plus three values and
 * returning a double.
 */
package com.cyverio.casabrasil;

public interface Easing 
{
	  double easeIn(double interpolatedTime, double b, double c, double d);
	  double easeOut(double interpolatedTime, double b, double c, double d);
	  double easeInOut(double interpolatedTime, double b, double c, double d);
}
