/*
 * Callbacks for reporting raw x, y, z acceleration and a detected shake's force.
 */
package com.obrario.keralarecipes;

public interface AccelerometerListener {


    public void onAccelerationChanged(float x, float y, float z);

    public void onShake(float force);

}
