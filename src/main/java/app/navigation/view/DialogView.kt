/*
 * Adds no members, so it offers exactly ActivityView's operations.
 */
package app.navigation.view

interface DialogView : ActivityView {

}
