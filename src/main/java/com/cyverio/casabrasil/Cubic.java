package com.cyverio.casabrasil;

/**
 * change is added to start. At time 0 the result is start; at time = duration it is start
 * + change.
 */
public class Cubic implements Easing {


    public double easeOut(double time, double start, double change, double duration) {
      return change*((time=time/duration-1)*time*time + 1) + start;
    }

    public double easeIn(double time, double start, double change, double duration) {
      // For example, easeIn(0.5, 10, 20, 1) = 20 × 0.125 + 10 = 12.5.
      return change*(time/=duration)*time*time + start;
    }

    public double easeInOut(double time, double start, double change, double duration) {
      if ((time/=duration/2) < 1) return change/2*time*time*time + start;
      return change/2*((time-=2)*time*time + 2) + start;
    }

}
