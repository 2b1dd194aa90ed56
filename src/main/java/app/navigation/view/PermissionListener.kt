package app.navigation.view

interface PermissionListener {
    /**
     * Gets the permissions the user denied; always is true when one of them will not be asked
     * for again.
     */
    fun onPermissionsDenied(permissions: List<String>, always: Boolean)
}
