/*
 * Supplies the current step as an integer LiveData for observers.
 */
package app.externalevents

import androidx.lifecycle.LiveData

interface StepStateProvider {
    fun getStepState(): LiveData<Int>
}
