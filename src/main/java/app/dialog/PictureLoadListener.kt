package app.dialog

import android.view.animation.Animation

/** Carga la imagen de perfil (si existe) al final de la animación. */
internal class PictureLoadListener(private val dialog: MarkerDetailsDialog) :
    Animation.AnimationListener {

    override fun onAnimationStart     (animation: Animation) {}
    override fun onAnimationRepeat    (animation: Animation) {}

    /**
     * No picture URL leaves the bitmap already set. The last argument is half the width, e.g. 96
     * px gives 48.
     */
    override fun onAnimationEnd(animation: Animation) {
        dialog.user.picture?.let { url ->
            with(dialog.getUserPicture()) {
                loadUrlWithSize(url, width, height, (width / 2.0f))
            }
        }
    }
}
