/*
 * Builds avatar bitmaps for chat entries: a user's photo or coloured initials, a group's photo or
 * initials, or a circle split between a user and up to two of their groups. The result can then be
 * wrapped in a timer ring and given a LIVE badge. updateAvatar is the entry point and runs on a
 * background thread. It loads or composes the base image into the shared AvatarState, then
 * drawTimer and the badge step each replace state.image in turn. Callbacks are posted to the main
 * thread and always carry the same AvatarState instance.
 */
package app.chat.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.core2.TimeFormatter
import app.core2.WolaPermissions
import app.errors.ErrorCode
import app.externalevents.BitmapHelper
import app.image.dimen.getBitmap
import app.image.dimen.getColor
import app.util.dpToPxFloat
import app.util.dpToPxInt
import app.util.getInitials
import app.util.postOnMain
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.domain.entity.Wola
import com.prinora.domain.entity.WolaMember
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R
import java.io.IOException
import java.util.Random
import kotlin.math.roundToInt

/**
 * Gets image loading, clock and permission helpers through the constructor; one instance holds one
 * AvatarState that every updateAvatar call overwrites.
 */
class AvatarRenderer(
        var context: Context, private val bitmapHelper: BitmapHelper, private
        val dateHelper: TimeFormatter, private val wolaHelper: WolaPermissions) {

    /**
     * Edge length in pixels of the square base image; starts from the avatar_picture_size
     * dimension and is replaced by any size passed to updateAvatar.
     */
    private var avatarSize: Int

    /**
     * Read by createInitialsBitmap as the colour resource for initials text; updateAvatar sets it
     * before it builds any bitmap.
     */
    var timerProgress = 0

    /**
     * When true, updateAvatar skips reloading the base image once the state holds something other
     * than the placeholder, and only reapplies the ring and badge steps.
     */
    var forceReload = false

    /**
     * divisionStrokeSize is the width of the white dividers in composite avatars, timerStrokeSize
     * the ring width, diameter the side of the ring bitmap the base image is centred in, and
     * notificationDotSize the side of the badge dot.
     */
    val divisionStrokeSize: Float
    val timerStrokeSize: Float
    val diameter: Int
    val notificationDotSize: Float

    /**
     * Created lazily as a placeholder on the first updateAvatar run, then mutated in place and
     * never reset, so callbacks always receive this one instance.
     */
    private var state: AvatarState? = null

    /**
     * Holds the current avatar bitmap, what kind of avatar it shows, and whether a timer ring has
     * been drawn onto it.
     */
    class AvatarState(var type: Kind, var ready: Boolean, var image: Bitmap) {
        /**
         * Clears ready because a freshly loaded image has no ring yet; drawTimer sets it back to
         * true.
         */
        fun update(type: Kind, image: Bitmap) {
            this.type = type
            this.image = image
            ready = false
        }

        enum class Kind {
            PLACE_HOLDER, USER, GROUP, MULTI_WOLA
        }
    }

    /**
     * getDimensionPixelOffset truncates to whole pixels for values used as bitmap sizes, while
     * stroke and dot sizes keep the fractional values from getDimension.
     */
    init {
        avatarSize = context.resources.getDimensionPixelOffset(R.dimen.avatar_picture_size)
        divisionStrokeSize = context.resources.getDimension(R.dimen.avatar_division_stroke_size)
        timerStrokeSize = context.resources.getDimension(R.dimen.avatar_timer_stroke_size)
        diameter = context.resources.getDimensionPixelOffset(R.dimen.avatar_size)
        notificationDotSize = context.resources.getDimension(R.dimen.avatar_notification_dot_size)
    }

    /**
     * Wraps state.image in a circular progress ring. It draws the arc on a transparent
     * diameter-sized bitmap, centres the avatar over it, stores the combined bitmap back in state
     * and marks it ready. state must already be set, which updateAvatar does before calling this.
     */
    private fun drawTimer(wola: Wola?) {
        val avatarImage = state!!.image
        val bmp = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp!!)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = timerStrokeSize
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        canvas.drawARGB(0, 0, 0, 0)
        // colorPrimary marks a wola ring, and accent_color marks the ring drawn for a live
        // relationship, which passes a null wola.
        val circleColor = if (wola != null) R.color.colorPrimary else R.color.accent_color
        paint.color = getColor(circleColor)
        // Members who have not confirmed the wola get a dotted ring: 1dp dashes with 4dp gaps,
        // rounded by the ROUND cap.
        if (wola != null && wola.myStatus != WolaMember.Status.CONFIRMED) {
            paint.pathEffect = DashPathEffect(
                    floatArrayOf(dpToPxFloat(1f), dpToPxFloat(4f)), 0f)
        }

        // Insetting by half the stroke keeps the whole stroke inside the bitmap; with a 100px
        // diameter and a 4px stroke the arc runs on a circle spanning 2 to 98.
        val myRect = RectF(paint.strokeWidth / 2f,
                paint.strokeWidth / 2f,
                diameter - paint.strokeWidth / 2f,
                diameter - paint.strokeWidth / 2f)

        val currentDate = dateHelper.currentMillis()


        // Stays 0, so nothing is drawn, when the current time is past started plus duration.
        var sweepAngle = 0f
        if (wola != null && wola.isActive && wola.duration != null && wola.finishTo != null) {
            val start = wola.started!!
            val end = start + wola.duration!!
            if (currentDate <= end) {
                val fullTime = end - start
                val timePassed = currentDate - start
                // percent is the inverse of the elapsed fraction, so 360 / percent is the elapsed
                // angle and the sweep is the remaining angle, negated to run counter-clockwise.
                // For a 60000 ms duration with 15000 ms passed, percent is 4, the elapsed angle is
                // 90 and the sweep is -270: a three-quarter ring that shrinks as time passes.
                val percent = fullTime / timePassed.toFloat()
                sweepAngle = 360f - 360f / percent
                sweepAngle *= -1
            }
        } else {
            // A wola without an active timed window, or no wola at all, gets a full closed ring.
            sweepAngle = -360f
        }

        // Start angle 270 is twelve o'clock, because Android measures angles clockwise from three
        // o'clock.
        canvas!!.drawArc(myRect, 270f, (sweepAngle), false, paint)

        val result = Bitmap.createBitmap(bmp.width, bmp.width, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(result)

        resultCanvas.drawBitmap(
                bmp, null,
                RectF(0f, 0f, bmp.width.toFloat(), bmp.width.toFloat()), null)

        // The same offset is used for x and y, computed from the widths, so the avatar is placed
        // as a square centred in the ring; if avatarImage is wider than diameter the offset is
        // negative and its edges fall outside.
        val insertLeft = bmp.width.toFloat() / 2f - avatarImage.width / 2f
        resultCanvas.drawBitmap(
                avatarImage, null,
                RectF(insertLeft,
                        insertLeft,
                        insertLeft + avatarImage.width, insertLeft + avatarImage.height),
                null
        )

        // Only the temporary ring bitmap is recycled; the composite becomes the new state image.
        bmp.recycle()
        state!!.image = result

        state!!.ready = true
    }

    /**
     * Returns a new diameter-sized bitmap with the given avatar centred and a dot in the top-right
     * corner showing the notification count; the input bitmap is not recycled.
     */
    fun drawBadge(bitmap: Bitmap, notifications: Int): Bitmap {
        val bmp = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp!!)
        // Offsets below one pixel, including negative ones for images wider than diameter, are
        // clamped to the corner.
        var left = diameter / 2f - bitmap.width / 2f
        if (left < 1) left = 0f
        canvas.drawBitmap(bitmap, left, left, null);

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = context.resources.getColor(R.color.notification_dot)
        // The dot is a circle of side notificationDotSize touching the top and right edges.
        canvas.drawOval(RectF(
                bmp.width.toFloat() - notificationDotSize, 0f, bmp.width.toFloat(), notificationDotSize), paint)

        val text = TextView(context)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14f))
        text.typeface = ResourcesCompat.getFont(context, R.font.sf_regular)
        text.gravity = Gravity.CENTER

        val paint2 = Paint()
        paint2.color = Color.WHITE;
        paint2.isAntiAlias = true;
        paint2.textSize = dpToPxInt(14).toFloat()
        paint2.typeface = ResourcesCompat.getFont(context, R.font.sf_regular)
        paint2.textAlign = Paint.Align.CENTER;

        val bounds = Rect()
        paint2.getTextBounds(notifications.toString(), 0, notifications.toString().length, bounds);

        // Align.CENTER centres the text horizontally on the dot. Subtracting the mean of descent
        // and ascent (ascent is negative) moves the baseline so the glyphs are centred vertically
        // on notificationDotSize / 2.
        canvas.drawText(
                notifications.toString(),
                bmp.width.toFloat() - notificationDotSize / 2,
                (notificationDotSize / 2 - (paint2.descent() + paint2.ascent()) / 2), paint2);

        return bmp
    }

    /**
     * onAvatarReady is posted once, when the placeholder state is first created; onAvatarUpdated
     * is posted at the end of every updateAvatar run. Both go through postOnMain.
     */
    interface AvatarCallback {
        fun onAvatarReady(state: AvatarState)
        fun onAvatarUpdated(state: AvatarState)
    }

    interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap)
    }

    /**
     * Rebuilds the avatar from whichever inputs are given: a lone group relationship, a user with
     * their relationships, a live relationship, or an individual relationship's first member. The
     * image is replaced unless forceReload prevents it. Then a timer ring and possibly a LIVE
     * badge are applied, and the callback is notified on the main thread.
     */
    fun updateAvatar(user: User? = null,
                     relationship: Relationship? = null,
                     relationships: List<Relationship>? = null,
                     liveRelationship: LiveRelationship? = null,
                     size: Int? = null,
                     timerProgressColor: Int = R.color.primary_white,
                     callback: AvatarCallback) {
        // Runs off the main thread because it loads and composes bitmaps; locking on the renderer
        // stops concurrent calls from interleaving their changes to state, avatarSize and
        // timerProgress.
        Thread({
          synchronized(this) {
            // timerProgress holds a colour resource id. createInitialsBitmap uses it as the initials
            // text colour; the map's markers pass 0, which keeps the default white.
            timerProgress = timerProgressColor.takeIf { it != 0 } ?: R.color.primary_white
            // The new size stays in effect for later calls that pass no size.
            if (size != null) avatarSize = size
            // First run only: the caller gets a placeholder right away, so something shows while
            // the real image loads.
            if (state == null) {
                val placeHolder = getBitmap(R.drawable.ic_avatar_placeholder)
                state = AvatarState(AvatarState.Kind.PLACE_HOLDER, false, placeHolder)
                postOnMain {
                    callback.onAvatarReady(state!!)
                }
            }

            // The base image is reloaded unless forceReload is set and a real image is already
            // present; in that case only the ring and badge steps below run.
            if (!forceReload || state!!.type == AvatarState.Kind.PLACE_HOLDER) {
                // A group relationship passed on its own yields a full-size, round group avatar.
                if (user == null && relationships == null && relationship != null && relationship.type == Relationship.Type.GROUP) {
                    state!!.update(
                            AvatarState.Kind.GROUP,
                            loadGroupBitmap(relationship.name!!, relationship.groupPhoto, false,
                            true))
                } else if (user != null || relationships != null || relationship?.mMemberList?.getOrNull(
                                0) == null ||
                        relationship.type != Relationship.Type.INDIVIDUAL
                ) {

                    // Reached when a user or relationship list is given, or when the relationship
                    // is not an individual one with a first member. A live relationship on its own
                    // shows its owner's picture.
                    if (user == null && relationships == null && liveRelationship != null) {
                        state!!.update(
                                AvatarState.Kind.USER, loadUserBitmap(liveRelationship.owner))
                    } else {
                        // Groups are counted only when a user is present; a user with no group
                        // relationships falls through to a plain user avatar further down.
                        var groupRelationshipCounter = 0
                        if (user != null) {
                            groupRelationshipCounter = relationships?.filter { rel -> rel.isGroup() }?.size ?: 0
                        }
                        // userBitmap is loaded square, not round, because it is split and composed
                        // before the whole image is made circular.
                        if (user != null && groupRelationshipCounter > 0) {
                            val rel = relationships!!

                            /**
                             * Users avatar
                             */
                            val userBitmap = loadUserBitmap(user, false)

                            /**
                             * Groups avatar
                             */
                            val sortedRel = ArrayList<Relationship>()
                            val orderedRel = ArrayList<Relationship>()
                            val unorderedRel = ArrayList<Relationship>()
                            // Groups with a photo are placed before groups without one, each set
                            // keeping its input order, so groups with photos fill the shown slots
                            // first.
                            rel.filter { it.isGroup() }.forEach { it ->
                                if (it.groupPhoto != null) unorderedRel.add(it)
                                else orderedRel.add(it)
                            }

                            sortedRel.addAll(unorderedRel)
                            sortedRel.addAll(orderedRel)

                            var groupBitmap: Bitmap

                            // With one group, the circle is split vertically: the user's centre
                            // strip on the left and the group's centre strip on the right.
                            if (sortedRel.size == 1) {
                                /*
                                * Users circle avatar left part
                                * Group circle avatar right part
                                */
                                val group = loadGroupBitmap(sortedRel[0].name!!, sortedRel[0].groupPhoto, true, false)

                                val result =
                                        Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888)

                                val resultCanvas = Canvas(result)

                                resultCanvas.drawBitmap(
                                        cropLeftHalf(userBitmap), null,
                                        RectF(0f, 0f, avatarSize / 2f, avatarSize.toFloat()), null)
                                // The group image was loaded at half size, but cropLeftHalf scales
                                // it up to avatarSize before taking its centre strip.
                                resultCanvas.drawBitmap(
                                        cropLeftHalf(group), null,
                                        RectF(avatarSize / 2f, 0f, avatarSize.toFloat(),
                                                avatarSize.toFloat()), null)

                                // A white bar divisionStrokeSize wide, centred on x = avatarSize /
                                // 2, separates the two halves.
                                val white = Paint()
                                white.color = Color.WHITE
                                resultCanvas.drawRect(
                                        avatarSize / 2f - divisionStrokeSize / 2, 0f,
                                        avatarSize / 2f + divisionStrokeSize / 2,
                                        avatarSize.toFloat(), white)

                                // The finished square is passed to bitmapHelper.toCircle with
                                // radius avatarSize / 2, half its side.
                                groupBitmap = bitmapHelper.toCircle(result, avatarSize / 2f)
                            } else if (sortedRel.size < 2) {
                                // Only an empty sortedRel reaches this branch, which raises
                                // WolaException with MULTI_RELATIONSHIP_AVATAR_1.
                                throw WolaException(
                                        ErrorCode.MULTI_RELATIONSHIP_AVATAR_1,
                                        "User ${user.id} has ${rel.size} friends but no groups!"
                                )
                            } else {
                                /*
                                * Users circle avatar left part
                                * Group circles avatar right part
                                */
                                val group1 = loadGroupBitmap(sortedRel[0].name!!, sortedRel[0].groupPhoto, true, false)
                                // With two or more groups, only the first two entries of sortedRel
                                // are shown, as half-size squares in the top-right and
                                // bottom-right quarters; the rest are not drawn.
                                val group2 = loadGroupBitmap(sortedRel[1].name!!, sortedRel[1].groupPhoto, true, false)

                                val result =
                                        Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888)

                                val resultCanvas = Canvas(result)

                                resultCanvas.drawBitmap(cropLeftHalf(userBitmap), null,
                                        RectF(
                                                0f, 0f, avatarSize / 2f, avatarSize.toFloat()),
                                        null)
                                // Each group bitmap is recycled right after being drawn, because
                                // result now holds its pixels.
                                resultCanvas.drawBitmap(
                                        group1, null,
                                        RectF(avatarSize / 2f, 0f,
                                                avatarSize.toFloat(), avatarSize / 2f), null)

                                group1.recycle()

                                resultCanvas.drawBitmap(
                                        group2, null,
                                        RectF(
                                                avatarSize / 2f, avatarSize / 2f, avatarSize.toFloat(),
                                                avatarSize.toFloat()
                                        ),
                                        null)

                                group2.recycle()

                                val white = Paint()
                                white.color = Color.WHITE
                                resultCanvas.drawRect(
                                        avatarSize / 2f - divisionStrokeSize / 2, 0f,
                                        avatarSize / 2f + divisionStrokeSize / 2,
                                        avatarSize.toFloat(), white)

                                // A second white bar, on the right half only, separates the two
                                // group quarters at y = avatarSize / 2.
                                resultCanvas.drawRect(
                                        avatarSize / 2f, avatarSize / 2f - divisionStrokeSize / 2,
                                        avatarSize.toFloat(), avatarSize / 2f + divisionStrokeSize / 2,
                                        white)

                                groupBitmap = bitmapHelper.toCircle(result, avatarSize / 2f)
                            }
                            // MULTI_WOLA marks this composed user-and-groups avatar.
                            state!!.update(AvatarState.Kind.MULTI_WOLA, groupBitmap)
                        } else if (user != null) {
                            state!!.update(
                                    AvatarState.Kind.USER, loadUserBitmap(
                                    user))
                        }
                    }
                } else {
                    // An individual relationship with a first member shows that member's user
                    // avatar.
                    state!!.update(
                            AvatarState.Kind.USER,
                            loadUserBitmap(relationship.mMemberList!![0].user))

                }
            }


            // Chooses which wola, if any, drives the ring; a wola on the given relationship takes
            // priority when wolaHelper.isFamiAdmin is false for it.
            val sor = relationship?.wola
            if (sor != null && !wolaHelper.isFamiAdmin(sor)) {
                drawTimer(sor)
            } else {
                if (liveRelationship == null) {
                    // A missing list gives -1, so the loop runs zero times.
                    val size = relationships?.size ?: -1
                    var maxTillWola: Relationship? = null
                    for (idx in 0 until size) {
                        val wola = relationships!![idx].wola
                        if (wola != null && !wolaHelper.isFamiAdmin(wola)) {
                            // Among eligible wolas, the first one with no finishTo wins outright.
                            // Otherwise the latest finishTo wins, and on a tie the earlier entry
                            // is kept because of >=. For finishTo values 100, 300, 300, 200, the
                            // second entry is chosen.
                            if (wola.finishTo == null) {
                                maxTillWola = relationships[idx]
                                break
                            } else {
                                if (maxTillWola != null &&
                                        maxTillWola.wola!!.finishTo!! >= wola.finishTo!!)
                                    continue
                                maxTillWola = relationships[idx]
                            }
                        }
                    }

                    // If nothing qualifies, no ring is drawn and state.ready keeps its previous
                    // value, which is false after a fresh load.
                    if (maxTillWola != null) {
                        drawTimer(maxTillWola.wola!!)
                    }
                }
                else
                {
                    // A live relationship without a qualifying wola of its own gets a full, solid,
                    // accent-coloured ring.
                    drawTimer(null)
                }
            }
            // Adds a LIVE badge. The bitmap is made taller by half the badge height, so the badge
            // overlaps the bottom edge of the image.
            if (liveRelationship != null) {
                val bmp: Bitmap = state!!.image

                val rectMax = dpToPxFloat(29f);
                val rectMin = dpToPxFloat(15f);
                val radius = dpToPxFloat(4f);

                val widthFull = bmp.width.toFloat();
                // With rectMin at 15dp, the canvas is 7.5dp taller than the image, rounded to
                // whole pixels.
                val heightFull = bmp.height.toFloat() + rectMin / 2f;

                val resultFull =
                        Bitmap.createBitmap(
                                widthFull.toInt(),
                                heightFull.roundToInt(),
                                Bitmap.Config.ARGB_8888
                        )
                val resultFullCanvas = Canvas(resultFull)


                resultFullCanvas.drawBitmap(
                        bmp,
                        null,
                        RectF(
                                0f,
                                0f,
                                bmp.width.toFloat(),
                                bmp.height.toFloat()
                        ),
                        null
                )

                // A 29dp by 15dp box, centred horizontally, whose bottom sits on the new bottom
                // edge.
                val rect = RectF(
                        (bmp.width / 2).toFloat() - rectMax / 2f,
                        resultFull.height.toFloat() - rectMin,
                        (bmp.width / 2).toFloat() + rectMax / 2f,
                        resultFull.height.toFloat())

                val boxPaint = Paint();
                boxPaint.color = getColor(R.color.colorAccent)
                boxPaint.strokeWidth = 0F
                boxPaint.isAntiAlias = true
                resultFullCanvas.drawRoundRect(rect, radius, radius, boxPaint)


                val paint2 = Paint();
                paint2.color = Color.WHITE;
                paint2.isAntiAlias = true;
                paint2.textSize = dpToPxInt(8).toFloat()
                paint2.typeface = ResourcesCompat.getFont(context, R.font.sf_bold)
                paint2.textAlign = Paint.Align.CENTER;
                // Alpha 230 out of 255 makes the white text slightly translucent over the accent
                // box.
                paint2.alpha = 230

                val bounds = Rect()
                paint2.getTextBounds("LIVE", 0, "LIVE".length, bounds);

                // The baseline is the box's vertical centre plus half the measured text height,
                // which centres the all-caps word in the box.
                resultFullCanvas.drawText(
                        "LIVE",
                        (resultFull.width / 2f),
                        resultFull.height - rectMin / 2 + bounds.height() / 2, paint2);

                // The previous image is recycled because resultFull now carries its pixels.
                bmp.recycle()
                state!!.image = resultFull
            }

            // Posted on every run, including runs that only redrew the ring.
            postOnMain {
                callback.onAvatarUpdated(state!!)
            }
          }
        }).start()
    }


    /**
     * Loads the user's picture through bitmapHelper, or falls back to initials with a colour
     * seeded from the digits of msisdn. user must not be null; round clips the picture to radius
     * avatarSize / 2.
     */
    @Throws(IOException::class)
    fun loadUserBitmap(user: User?, round: Boolean = true): Bitmap {
        val bookBitmap: Bitmap
        val userPictureCropped = user!!.picture
        if (userPictureCropped != null && userPictureCropped.isNotEmpty()) {
            val clipRadius = if (round) avatarSize.toFloat() / 2f else 0f
            bookBitmap =
                    bitmapHelper.loadBitmap(
                            null, userPictureCropped, avatarSize, avatarSize,
                            clipRadius
                    )
        } else {
            // Non-digits are stripped before parsing, so "+12 345-67" seeds with 1234567; no
            // digits, or a number too long for a Long, gives seed 0.
            bookBitmap = createInitialsBitmap(
                    user.username, user.msisdn.replace("\\D+".toRegex(), "").toLongOrNull() ?: 0L,
                    round
            )
        }

        return bookBitmap
    }

    /**
     * Draws initials over a filled circle or square of side avatarSize. The fill colour comes from
     * a Random seeded with seed, so the same seed always picks the same colour.
     */
    private fun createInitialsBitmap(
            name: String,
            seed: Long,
            round: Boolean
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val rand = Random()
        rand.setSeed(seed)
        // nextInt(5) returns 0 to 4, which map to secondary_one through secondary_five.
        paint.color = ContextCompat.getColor(context,
                when (rand.nextInt(5)) {
                    0 -> R.color.secondary_one
                    1 -> R.color.secondary_two
                    2 -> R.color.secondary_three
                    3 -> R.color.secondary_four
                    4 -> R.color.secondary_five
                    else -> R.color.secondary_six
                })
        paint.isAntiAlias = true;
        if (round) {
            canvas.drawCircle(
                    avatarSize / 2f, avatarSize / 2f, avatarSize / 2f, paint
            )
        } else {
            canvas.drawRect(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), paint
            )
        }

        val paint2 = Paint()
        // timerProgress must hold a colour resource id here; updateAvatar sets it before calling
        // in.
        paint2.color = ContextCompat.getColor(context, timerProgress);
        paint2.isAntiAlias = true;
        // Text size scales with the bitmap at half its width, and the baseline offset below
        // centres the initials vertically, as in the badge text.
        paint2.textSize = bitmap.width / 2f
        paint2.typeface = ResourcesCompat.getFont(context, R.font.sf_regular)
        paint2.textAlign = Paint.Align.CENTER;
        val bounds = Rect()
        val initials = name.getInitials(2)
        if (initials.length > 0) paint2.getTextBounds(initials, 0, 1, bounds);

        canvas.drawText(
                name.getInitials(2),
                bitmap.width / 2f, bitmap.width / 2f - (paint2.descent() + paint2.ascent()) / 2, paint2);
        return bitmap
    }


    /**
     * Loads the group photo, or draws initials whose colour is seeded by the code of the name's
     * first character, so names starting with the same character share a colour ('B' gives seed
     * 66). smaller halves the bitmap side for use in composites.
     */
    @Throws(IOException::class)
    private fun loadGroupBitmap(
            name: String,
            photo: String?,
            smaller: Boolean,
            round: Boolean
    ): Bitmap {
        var bitmap: Bitmap

        val size = if (smaller) avatarSize / 2 else avatarSize
        val clipRadius = if (round) avatarSize.toFloat() / 2f else 0f
        bitmap = if (photo != null) {
            bitmapHelper.loadBitmap(
                    null, photo, size, size,
                    clipRadius
            )
        } else {
            createInitialsBitmap(name, name.firstOrNull()?.toLong() ?: 0, round)
        }

        return bitmap
    }

    /**
     * Returns the central vertical strip of the source. The source is stretched to an avatarSize
     * square and shifted left by a quarter, so the half-width bitmap keeps only columns
     * avatarSize/4 to 3*avatarSize/4. With avatarSize 100, columns 25 to 75 are kept.
     */
    private fun cropLeftHalf(groupBitmap: Bitmap): Bitmap {
        val userHalfBitmap =
                Bitmap.createBitmap(avatarSize / 2, avatarSize, Bitmap.Config.ARGB_8888)
        val userHalfCanvas = Canvas(userHalfBitmap!!)
        userHalfCanvas.drawBitmap(
                groupBitmap, null,
                RectF((avatarSize / 4f) * -1, 0f,
                        avatarSize / 4f + avatarSize / 2f, avatarSize.toFloat()), null)
        // The input is recycled, so callers must not use it after this call.
        groupBitmap.recycle()
        return userHalfBitmap
    }
}
