/*
 * Small float helpers for scaling values and clamping them around a dead zone.
 */
package com.vivo.livewallpaper.behaviorskylight.util;

public class MathUtils {

   public static float quarter(float value) {
       return (float) value / 4.0f;
   }

   /**
    * With deadZoneSize 2 and startStep 10, an input of 1.5 gives 0, -15 gives -10 and 5 is
    * returned unchanged.
    */
   public static float clampWithDeadZone(float value, float deadZoneSize, float startStep) {
       final float abs = Math.abs(value);

       // Within deadzone
       if (abs < deadZoneSize) {
           return 0;
       }

       // Limit value to startStep
       if (Math.abs(value) > startStep) {
           return value > 0 ? startStep : -startStep;
       }

       return value;
   }
}
