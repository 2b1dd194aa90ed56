package app.core.ui.view.dialog.listener

/**
 * A dialog that shows a browser.
 */
interface BrowserListener
