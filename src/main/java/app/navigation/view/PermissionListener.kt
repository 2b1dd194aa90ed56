package app.navigation.view

interface PermissionListener {
    /**
     * Gets the requested permissions together with one granted flag for the whole list.
     */
    fun onPermissionResult(permissions: List<String>, granted: Boolean)
}
