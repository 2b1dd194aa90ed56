package service

import com.prinora.domain.entity.DeviceStatus

interface DeviceStatusService {
    /**
     * This getter and setPollInterval read and write the same Int interval.
     */
    fun getPollInterval(): Int
    fun setPollInterval(value: Int)
    fun isOnline(): Boolean
    fun getDeviceStatus(): DeviceStatus
}
