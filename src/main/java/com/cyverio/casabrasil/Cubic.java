package com.cyverio.casabrasil;

/**
 * end is the change added to start. At time 0 the result is start; at time = duration it is start
 * + end.
 */
public class Cubic implements Easing {


    public double easeOut(double time, double start, double end, double duration) {
      return end*((time=time/duration-1)*time*time + 1) + start;
    }

    public double easeIn(double time, double start, double end, double duration) {
      // For example, easeIn(0.5, 10, 20, 1) = 20 × 0.125 + 10 = 12.5.
      return end*(time/=duration)*time*time + start;
    }

    public double easeInOut(double time, double start, double end, double duration) {
      if ((time/=duration/2) < 1) return end/2*time*time*time + start;
      return end/2*((time-=2)*time*time + 2) + start;
    }

}
