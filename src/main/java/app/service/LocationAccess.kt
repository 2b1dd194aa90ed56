package app.service

/**
 * Access to the device's location for the location cache.
 */
interface LocationAccess
