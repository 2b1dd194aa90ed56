package app.service

/**
 * The user's profile as the container hands it out.
 */
interface ProfileService
