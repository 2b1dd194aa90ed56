/*
 * Feeds a RecyclerView chat screen from one ordered list of ChatMessage rows kept in messageStore,
 * and every read or write of that list synchronizes on the store. addMessage appends a message and
 * first inserts a DAY row when the message falls on a different day than the previous one;
 * replaceMessage swaps a row in place and notifies the view. getItemViewType turns each row's
 * type, plus whether its sender equals localUserId, into a ViewType. onCreateViewHolder builds the
 * matching holder from an inflated layout or, for audio, an AudioBubble, and onBindViewHolder
 * sends it to bindSelfMessage, bindOtherMessage or the separator and user-event branches. Clicks
 * on links, failed sends, images and upload controls go to the optional listeners.
 */
package app.chat.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.core.Tracker
import app.core2.Placeholder
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.percentOfScreenWidth
import app.util.screenWidthPx
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.MemberColor
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.sColorArray
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import com.prinora.maps.component.ChatLoading
import com.prinora.maps.component.InternetImageView
import com.prinora.maps.component.TextViewWithLink

/**
 * list seeds the rows through addMessage in init. localUserId decides which rows use the self
 * holders. memberColors supplies play-button colours for other users' audio rows.
 */
class ChatAdapter(
    list: List<ChatMessage>,
    val context: Context,
    val recyclerView: RecyclerView,
    val localUserId: String,
    val memberColors: HashMap<UserId, MemberColor>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One span instance, reused by applyTextSpan for every text row.
     */
    val textSpan = NoUnderlineSpan2()
    /**
     * Both the row list and its lock. Day separators are stored here as ordinary rows, so
     * positions count them.
     */
    val messageStore = MessageStore()
    /**
     * clientCreated of the last message passed to addMessage. It stays null until the first call,
     * and that first call always gets a DAY row.
     */
    var lastDayTimestamp: Long? = null
    /**
     * The listeners are optional. Each call site uses ?., so a click does nothing while its
     * listener is unset.
     */
    var textListener: MessageListener? = null
    var audioListener: AudioClickListener? = null
    var uploadListener: UploadListener? = null
    /**
     * The bubble that most recently reported it started playing, through audioCallback.
     */
    var audioBubble: AudioBubble? = null
    /** Set when a recording is cancelled: true when the list was at its bottom. */
    var hasPendingDay = false
    /**
     * Used for row times (formatDuration), separator labels (formatRelative) and the same-day
     * check in addMessage.
     */
    val timeFormatter = DependencyContainer.timeFormatter

    // Only one bubble is tracked in audioBubble. A bubble that starts playing stops the tracked
    // one, if it is another, and becomes the tracked bubble.
    val audioCallback = AudioBubble.AudioItemPlayingListener { bubble ->
        val audio = audioBubble
        if (audio != null && audio != bubble) audio.stopPlayback()
        audioBubble = bubble
    }

    /**
     * viewType is the Int that RecyclerView passes around. The code converts it back with
     * values().first, which throws NoSuchElementException for an Int that isn't listed here.
     */
    enum class ViewType(val viewType: Int) {
        ME_MESSAGE(0),
        ME_MESSAGE_IMAGE(1),
        ME_MESSAGE_AUDIO(2),
        OTHER_MESSAGE(3),
        OTHER_MESSAGE_IMAGE(4),
        OTHER_MESSAGE_AUDIO(5),
        DAY_SEPARATOR(6),
        USER_ADDED(7),
        USER_REMOVED(8);

        companion object
    }

    /**
     * Holder for the local user's rows. The nullable fields exist only in some layouts or bubbles,
     * so each bind branch applies !! only to the views its type provides.
     */
    inner class SelfMessageHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText: TextView = rootView.findViewById(R.id.tvChatNameMe)
        val timeText: TextView = rootView.findViewById(R.id.tvChatTimeMe)
        val messagesLayout: ViewGroup = rootView.findViewById(R.id.clChatMessagesMe)
        /**
         * Present in the image layout only. The text-only fields are absent there.
         */
        val imageView: InternetImageView? = rootView.findViewById(R.id.ivChatImageMe)
        val bodyText: TextViewWithLink? = rootView.findViewById(R.id.tvChatBodyMe)
        val sentIcon: AppCompatImageView? = rootView.findViewById(R.id.ivChatIsSent)
        val failedIcon: AppCompatImageView? = rootView.findViewById(R.id.ivChatFailed)
        val failedText: TextView? = rootView.findViewById(R.id.tvChatFailed)
        val failedLayout: LinearLayout? = rootView.findViewById(R.id.llChatFailed)
        val avatarView: AvatarImageView = rootView.findViewById(R.id.aivChatImageMe)
        val loadingView: ChatLoading? = rootView.findViewById(R.id.chatLoading)
    }

    /**
     * Holder for other users' rows, with the same pattern of optional views per layout.
     */
    inner class OtherMessageHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameText: TextView = rootView.findViewById(R.id.tvChatNameOther)
        val timeText: TextView = rootView.findViewById(R.id.tvChatTimeOther)
        val avatarView: AvatarImageView = rootView.findViewById(R.id.aivChatImageOther)
        val bodyText: TextViewWithLink? = rootView.findViewById(R.id.tvChatBodyOther)
        val messagesLayout: ViewGroup = rootView.findViewById(R.id.clChatMessagesOther)
        val imageView: InternetImageView? = rootView.findViewById(R.id.ivChatImageOther)
        val loadingView: ChatLoading? = rootView.findViewById(R.id.chatLoading)
    }

    inner class DayHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val dayText: TextView = rootView.findViewById(R.id.tvDay)
    }

    /**
     * viewType is read once here. RecyclerView reuses a holder only for rows of the same view
     * type, so the template stays valid across rebinds.
     */
    inner class UserEventHolder(rootView: View, viewType: Int) : RecyclerView.ViewHolder(rootView) {
        val infoText: TextView = rootView.findViewById(R.id.tvInfo)
        var messageTemplate: String?

        init {
            // Only USER_ADDED and USER_REMOVED get a template, and those are the only types built
            // with this holder.
            messageTemplate = when (ViewType.values().first { it.viewType == viewType }) {
                ViewType.USER_ADDED -> context.getString(R.string.chat_user_added_template_default)
                ViewType.USER_REMOVED -> context.getString(R.string.chat_user_removed_template_default)
                else -> null
            }
        }
    }

    /**
     * messages is mutated only while a caller holds this object's monitor.
     */
    class MessageStore : Placeholder() {
        val messages = ArrayList<ChatMessage>()
    }

    init {
        // The listener is registered before any rows exist and gets this adapter and the list
        // view.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(ScrollOnLayoutListener(this, recyclerView))
        if (list.isNotEmpty()) {
            // Messages are added in list order, so day separators only come out right when the
            // list is ordered by clientCreated.
            for (i in list.indices) {
                addMessage(list[i])
            }
        }
    }

    /**
     * Example: a 1080 px screen and a chat_max_width_space of 160 px give a maxWidth of 920 px. A
     * fractional dimension is truncated by toInt.
     */
    fun applyMaxWidth(view: TextView) {
        view.maxWidth = (screenWidthPx() - context.resources.getDimension(R.dimen.chat_max_width_space)).toInt()
    }

    /**
     * Must run after the text is set, because the span attaches to the current text object. A
     * plain non-Spannable text is left unchanged.
     */
    fun applyTextSpan(view: TextView) {
        val spannableString = view.text
        if (spannableString is Spannable) {
            spannableString.setSpan(this.textSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /** True when the message's row was found and replaced. */
    fun replaceMessage(chatMessage: ChatMessage): Boolean {
        // Linear scan for the first TEXT, AUDIO or IMAGE row whose clientCreated equals the new
        // message's. The type filter matters because a DAY row copies clientCreated from the
        // message that caused it, so without the filter the separator would match first and be
        // overwritten.
        synchronized(this@ChatAdapter.messageStore) {
            var i = 0
            var messageFound = false
            while (i < messageStore.messages.size && !messageFound) {
                val type = messageStore.messages[i].type
                if ((type == ChatMessage.Type.TEXT || type == ChatMessage.Type.AUDIO || type == ChatMessage.Type.IMAGE) &&
                    messageStore.messages[i].clientCreated == chatMessage.clientCreated
                ) {
                    messageFound = true
                } else {
                    i++
                }
            }
            // No match changes nothing and returns false. A match replaces the row at the same
            // position, so no separator is added or moved.
            if (messageFound) {
                messageStore.messages[i] = chatMessage
                notifyItemChanged(i)
            }
            return messageFound
        }
    }

    override fun getItemCount(): Int {
        // Taken under the lock so the count agrees with concurrent addMessage calls.
        val synchronized = synchronized(this@ChatAdapter.messageStore) {
            return@synchronized messageStore.messages.size
        }
        return synchronized
    }

    override fun getItemViewType(position: Int): Int {
        val synchronized = synchronized(this@ChatAdapter.messageStore) {
            // Example: an AUDIO row whose sender equals localUserId maps to ME_MESSAGE_AUDIO (2),
            // and the same row from anyone else maps to OTHER_MESSAGE_AUDIO (5).
            val isLocalUser = messageStore.messages[position].sender == localUserId
            when (messageStore.messages[position].type) {
                ChatMessage.Type.TEXT -> {
                    if (isLocalUser) {
                        return@synchronized ViewType.ME_MESSAGE.viewType
                    }
                    return@synchronized ViewType.OTHER_MESSAGE.viewType
                }
                ChatMessage.Type.AUDIO -> {
                    if (isLocalUser) {
                        return@synchronized ViewType.ME_MESSAGE_AUDIO.viewType
                    }
                    return@synchronized ViewType.OTHER_MESSAGE_AUDIO.viewType
                }
                ChatMessage.Type.IMAGE -> {
                    if (isLocalUser) {
                        return@synchronized ViewType.ME_MESSAGE_IMAGE.viewType
                    }
                    return@synchronized ViewType.OTHER_MESSAGE_IMAGE.viewType
                }
                // DAY, USER_ADDED and USER_REMOVED rows ignore the sender.
                ChatMessage.Type.DAY -> {
                    return@synchronized ViewType.DAY_SEPARATOR.viewType
                }
                ChatMessage.Type.USER_ADDED -> {
                    return@synchronized ViewType.USER_ADDED.viewType
                }
                ChatMessage.Type.USER_REMOVED -> {
                    return@synchronized ViewType.USER_REMOVED.viewType
                }
            }
        }
        return synchronized
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        // Only the lookup is locked. Binding then works on this message reference outside the
        // lock.
        val message = synchronized(this@ChatAdapter.messageStore) {
            return@synchronized this@ChatAdapter.messageStore.messages[position]
        }
        ViewType.values().first { it.viewType == viewType }.let { viewType ->
            when (viewType) {
                ViewType.ME_MESSAGE -> this@ChatAdapter.bindSelfMessage(holder, position, message, ViewType.ME_MESSAGE)
                ViewType.ME_MESSAGE_IMAGE -> this@ChatAdapter.bindSelfMessage(holder, position, message, ViewType.ME_MESSAGE_IMAGE)
                ViewType.ME_MESSAGE_AUDIO -> this@ChatAdapter.bindSelfMessage(holder, position, message, ViewType.ME_MESSAGE_AUDIO)
                ViewType.OTHER_MESSAGE -> this@ChatAdapter.bindOtherMessage(holder, position, message, ViewType.OTHER_MESSAGE)
                ViewType.OTHER_MESSAGE_IMAGE -> this@ChatAdapter.bindOtherMessage(holder, position, message, ViewType.OTHER_MESSAGE_IMAGE)
                ViewType.OTHER_MESSAGE_AUDIO -> this@ChatAdapter.bindOtherMessage(holder, position, message, ViewType.OTHER_MESSAGE_AUDIO)
                // The separator shows the relative form of the clientCreated it copied from its
                // message.
                ViewType.DAY_SEPARATOR -> (holder as DayHolder).dayText.text = timeFormatter.formatRelative(message.clientCreated)
                ViewType.USER_ADDED, ViewType.USER_REMOVED -> {
                    val eventHolder = holder as UserEventHolder
                    // The !! holds because the holder's init sets a template for both of these
                    // types. The username is passed to String.format, so a null user becomes the
                    // text "null" in the template.
                    eventHolder.infoText.text = eventHolder.messageTemplate!!.format(message.user?.username)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: SelfMessageHolder
        // Every ViewType has its own branch, so each value builds a distinct holder kind.
        ViewType.values().first { it.viewType == viewType }.let { viewType ->
            when (viewType) {
                ViewType.ME_MESSAGE -> {
                    viewHolder = SelfMessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_me, parent, false))
                    return viewHolder
                }
                ViewType.ME_MESSAGE_IMAGE -> {
                    viewHolder = SelfMessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_image_me, parent, false))
                    return viewHolder
                }
                ViewType.ME_MESSAGE_AUDIO -> {
                    // Self audio rows have an AudioBubble as their root view, built in code and
                    // sharing audioCallback so playback is coordinated across bubbles. The 0 here
                    // and the 1 for other users are passed to AudioBubble as they stand.
                    viewHolder = SelfMessageHolder(AudioBubble(context, 0, audioCallback))
                    return viewHolder
                }
                ViewType.OTHER_MESSAGE -> {
                    return OtherMessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_other, parent, false))
                }
                ViewType.OTHER_MESSAGE_IMAGE -> {
                    return OtherMessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_image_other, parent, false))
                }
                ViewType.OTHER_MESSAGE_AUDIO -> {
                    return OtherMessageHolder(AudioBubble(context, 1, audioCallback))
                }
                ViewType.DAY_SEPARATOR -> {
                    return DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_item_day_separator, parent, false))
                }
                ViewType.USER_ADDED, ViewType.USER_REMOVED -> {
                    return UserEventHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.chat_item_user_added_or_removed, parent, false),
                        viewType.viewType
                    )
                }
                else -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.chat_item_me, parent, false)
                    return SelfMessageHolder(v)
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Clears any animation on the whole RecyclerView, not just the recycled row.
        recyclerView.clearAnimation()
    }

    /**
     * Needs sentIcon and failedLayout, so it is called only for ME_MESSAGE and ME_MESSAGE_AUDIO
     * holders. SENT shows the time, a failed send or upload shows the failed layout, and any other
     * status shows sentIcon instead of the time.
     */
    fun bindStatus(message: ChatMessage, holder: SelfMessageHolder) {
        when (message.status) {
            ChatMessage.Status.SENT -> {
                holder.sentIcon!!.visibility = View.GONE
                holder.timeText.visibility = View.VISIBLE
                holder.failedLayout!!.visibility = View.GONE
            }
            ChatMessage.Status.FAILED_SENT, ChatMessage.Status.FAILED_UPLOAD -> {
                holder.sentIcon!!.visibility = View.GONE
                holder.timeText.visibility = View.GONE
                holder.failedLayout!!.visibility = View.VISIBLE
                // The click listener is replaced on every bind, so a recycled holder always acts
                // on the message it currently shows.
                holder.failedLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // TEXT goes to textListener and AUDIO to audioListener. A failed IMAGE row
                        // has a visible failed layout, but a click on it does nothing.
                        when (message.type) {
                            ChatMessage.Type.TEXT -> {
                                textListener?.onMessageClick(message)
                            }
                            ChatMessage.Type.AUDIO -> {
                                audioListener?.onAudioClick(message)
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }
                })
            }
            else -> {
                holder.sentIcon!!.visibility = View.VISIBLE
                holder.timeText.visibility = View.GONE
                holder.failedLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Estimated width: half of font_s, plus margin_12, plus the text's bounds width. Example:
     * font_s 28 px, margin_12 24 px and text 100 px wide give 14 + 24 + 100 = 138.
     */
    fun measureTextWidth(view: TextView): Int {
        val bounds = Rect()
        val textPaint = view.paint
        val text = view.text.toString()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return (context.resources.getDimension(R.dimen.font_s).toInt() / 2) + context.resources.getDimensionPixelOffset(R.dimen.margin_12) + bounds.width()
    }

    /**
     * Sets the time and avatar shared by all self rows, then branches by view type. A holder or
     * type that doesn't match fails at the cast or with a WolaException.
     */
    fun bindSelfMessage(holder: RecyclerView.ViewHolder, position: Int, message: ChatMessage, viewType: ViewType) {
        val selfHolder = holder as SelfMessageHolder

        selfHolder.timeText.text = timeFormatter.formatDuration(message.clientCreated)
        AvatarImageView.bindAvatar(selfHolder.avatarView, message.user!!, number = context.resources.getDimensionPixelSize(R.dimen.avatar_small))

        when (viewType) {
            ViewType.ME_MESSAGE -> {
                bindStatus(message, selfHolder)
                // nameText is not set in this method, so it is measured with whatever text it
                // already holds.
                setGroupMinWidth(selfHolder.nameText, selfHolder.timeText, selfHolder.messagesLayout)

                selfHolder.bodyText!!.run {
                    setOnClickLinkListener(object : TextViewWithLink.OnClickLinkListener {
                        override fun onLinkClick(link: String) {
                            textListener?.onLinkClick(link)
                        }
                    })
                    text = message.message
                }

                // Applied after the text is assigned, which applyTextSpan needs.
                applyMaxWidth(selfHolder.bodyText)
                applyTextSpan(selfHolder.bodyText)

            }
            ViewType.ME_MESSAGE_IMAGE -> {
                setGroupMinWidth(selfHolder.nameText, selfHolder.timeText, selfHolder.messagesLayout)
                // Hidden but still taking space until a load succeeds, so a recycled holder
                // doesn't show its previous image.
                selfHolder.imageView!!.visibility = View.INVISIBLE
                if (message.isUploadFinished()) {
                    selfHolder.loadingView!!.showProgress()
                    selfHolder.imageView.apply {
                        // The click handler reads the row through this tag, which holds the
                        // position at bind time, and looks it up under the lock when clicked.
                        tag = position
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                synchronized(messageStore) {
                                    uploadListener?.onImageClick(messageStore.messages[view.tag as Int])
                                }
                            }
                        })
                    }

                    // maxSize is the limit passed to the image loader in both branches.
                    val maxSize = percentOfScreenWidth(0.65f)
                    // Only an image that is taller than wide and taller than maxSize gets both
                    // width and height set to maxSize. Example with maxSize 700: 800x1200 takes
                    // this branch, while 1200x800 or 500x600 pass only the width.
                    if (message.attachment!!.height > message.attachment!!.width && message.attachment!!.height > maxSize) {
                        InternetImageView.loadImage(
                            selfHolder.imageView,
                            message.attachment!!.resource,
                            context.resources.getDimensionPixelSize(R.dimen.chat_item_image_radius).toFloat(),
                            width = maxSize.toInt(), height = maxSize.toInt(),
                            resultCallback = object : ResultCallback<Unit> {
                                override fun onSuccess(result: Unit) {
                                    selfHolder.imageView.visibility = View.VISIBLE
                                    selfHolder.loadingView.hideLoading()
                                }

                                // A failed load is only logged. The image stays invisible and the
                                // progress view stays shown.
                                override fun onError(exception: Throwable) {
                                    AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.error, "Error loading 1 ${message.attachment?.resource}", "ChatAdapter")
                                }
                            }
                        )
                    } else {
                        InternetImageView.loadImage(
                            selfHolder.imageView,
                            message.attachment!!.resource,
                            context.resources.getDimensionPixelSize(R.dimen.chat_item_image_radius).toFloat(),
                            width = maxSize.toInt(),
                            resultCallback = object : ResultCallback<Unit> {
                                override fun onSuccess(result: Unit) {
                                    selfHolder.imageView.visibility = View.VISIBLE
                                    selfHolder.loadingView.hideLoading()
                                }

                                override fun onError(exception: Throwable) {
                                    AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.error, "Error loading 2 ${message.attachment?.resource}", "ChatAdapter")
                                }
                            }
                        )
                    }
                } else {
                    // An upload that is still running or waiting has no image to load. Cancelled
                    // or failed uploads show the retry control, and any other status hides the
                    // loading view.
                    if (message.status == ChatMessage.Status.CANCEL_UPLOAD || message.status == ChatMessage.Status.FAILED_UPLOAD) {
                        selfHolder.loadingView!!.showRetryUpload()
                    } else {
                        selfHolder.loadingView!!.hideLoading()
                    }

                    // onStart cancels the upload and switches to the retry control. onStop asks
                    // for a retry and hides the loading view.
                    selfHolder.loadingView!!.setCallback(object : LoadingCallback {
                        override fun onStart() {
                            uploadListener?.onCancelUpload(message)
                            selfHolder.loadingView!!.showRetryUpload()
                        }

                        override fun onStop() {
                            uploadListener?.onRetryUpload(message)
                            selfHolder.loadingView!!.hideLoading()
                        }
                    })
                }
            }
            ViewType.ME_MESSAGE_AUDIO -> {
                bindStatus(message, selfHolder)
                (selfHolder.rootView as AudioBubble).setDurationInSeconds(message.attachment!!.duration)
                // A finished upload plays from attachment.resource through setAudioSource.
                // Otherwise the same resource is set as localAudioPath and the ready listener is
                // assigned, then prepareAudio is called after both.
                if (message.isUploadFinished()) {
                    (selfHolder.rootView as AudioBubble).setAudioSource(message.attachment!!.resource, object : AudioBubble.AudioReadyListener {
                        override fun onReady() {
                            // Do nothing
                        }
                    })
                } else {
                    (selfHolder.rootView as AudioBubble).localAudioPath = message.attachment!!.resource
                    (selfHolder.rootView as AudioBubble).readyListener = object : AudioBubble.AudioReadyListener {
                        override fun onReady() {
                            // Do nothing
                        }
                    }
                    (selfHolder.rootView as AudioBubble).prepareAudio()
                }
            }
            else -> {
                // Reached only if this method is given a view type other than the three self
                // types.
                throw WolaException(ErrorCode.CHAT_ME_MESSAGE_BAD_TYPE)
            }
        }
    }

    /**
     * Unlike self rows, this method writes the sender's username into nameText before the width
     * measurement, so the minimum width reflects the current name.
     */
    fun bindOtherMessage(holder: RecyclerView.ViewHolder, position: Int, message: ChatMessage, viewType: ViewType) {
        val otherHolder = holder as OtherMessageHolder

        otherHolder.timeText.text = timeFormatter.formatDuration(message.clientCreated)
        otherHolder.nameText.text = message.user!!.username
        AvatarImageView.bindAvatar(otherHolder.avatarView, message.user!!, number = context.resources.getDimensionPixelSize(R.dimen.avatar_small))

        when (viewType) {
            ViewType.OTHER_MESSAGE -> {
                otherHolder.bodyText!!.run {
                    setOnClickLinkListener(object : TextViewWithLink.OnClickLinkListener {
                        override fun onLinkClick(link: String) {
                            textListener?.onLinkClick(link)
                        }
                    })
                    text = message.message
                }
                // Called after nameText and timeText are filled, since the width comes from their
                // current text.
                setGroupMinWidth(otherHolder.nameText, otherHolder.timeText, otherHolder.messagesLayout)
                applyMaxWidth(otherHolder.bodyText)
                applyTextSpan(otherHolder.bodyText)
            }
            ViewType.OTHER_MESSAGE_IMAGE -> {
                otherHolder.apply {
                    loadingView!!.showProgress()
                    // GONE, unlike the self image path, so the row takes no image space until
                    // onSuccess makes the image visible.
                    imageView!!.visibility = View.GONE
                    imageView.tag = position
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            synchronized(messageStore) {
                                uploadListener?.onImageClick(messageStore.messages[view.tag as Int])
                            }
                        }
                    })
                }

                val maxSize = percentOfScreenWidth(0.65f)
                // Same size rule as the self image path: only a portrait image taller than maxSize
                // is limited in both dimensions.
                if (message.attachment!!.height > message.attachment!!.width && message.attachment!!.height > maxSize) {
                    InternetImageView.loadImage(
                        otherHolder.imageView!!,
                        message.attachment!!.resource,
                        context.resources.getDimensionPixelSize(R.dimen.chat_item_image_radius).toFloat(),
                        width = maxSize.toInt(), height = maxSize.toInt(),
                        resultCallback = object : ResultCallback<Unit> {
                            override fun onSuccess(result: Unit) {
                                otherHolder.loadingView!!.hideLoading()
                                otherHolder.imageView!!.visibility = View.VISIBLE
                            }

                            override fun onError(exception: Throwable) {
                                AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.error, "Error loading 3 ${message.attachment?.resource}", "ChatAdapter")
                            }
                        }
                    )
                } else {
                    InternetImageView.loadImage(
                        otherHolder.imageView!!,
                        message.attachment!!.resource,
                        context.resources.getDimensionPixelSize(R.dimen.chat_item_image_radius).toFloat(),
                        width = maxSize.toInt(),
                        resultCallback = object : ResultCallback<Unit> {
                            override fun onSuccess(result: Unit) {
                                otherHolder.loadingView!!.hideLoading()
                                otherHolder.imageView!!.visibility = View.VISIBLE
                            }

                            override fun onError(exception: Throwable) {
                                AnalyticsTrackerImpl.getInstance().logErrorWithoutThrowable(Tracker.LogLevel.error, "Error loading 3 ${message.attachment?.resource}", "ChatAdapter")
                            }
                        }
                    )
                }
            }
            ViewType.OTHER_MESSAGE_AUDIO -> {
                (otherHolder.rootView as AudioBubble).setDurationInSeconds(message.attachment!!.duration)
                (otherHolder.rootView as AudioBubble).setAudioSource(
                    message.attachment!!.resource,
                    object : AudioBubble.AudioReadyListener {
                        override fun onReady() {
                            // Do nothing
                        }
                    }
                )

                // Looked up by sender id. With no entry, setPlayButtonColor is not called.
                val color = memberColors.get(UserId(message.user!!.id))
                if (color != null) {
                    // The modulo wraps the member's colour value into the palette. Example: value
                    // 13 with 5 colours picks index 3.
                    val colorIndex = color.value % sColorArray.size
                    val color = Color.parseColor(sColorArray[colorIndex])
                    (otherHolder.rootView as AudioBubble).setPlayButtonColor(color)
                }
            }
            else -> {
                // Reached only if this method is given a view type other than the three other-user
                // types.
                throw WolaException(ErrorCode.CHAT_OTHER_MESSAGE_BAD_TYPE)
            }
        }
    }

    /**
     * Appends under the lock and returns how many rows were added at the end: 2 when a DAY row
     * came first, otherwise 1. It calls no notify method, so the count is the number of new
     * trailing rows.
     */
    fun addMessage(item: ChatMessage): Int {
        val type = ChatMessage.Type.DAY
        var count = 0
        synchronized(messageStore) {
            // Example: the first message ever gives a DAY row plus the message, so 2. A later
            // message on the same day gives 1, and a message on a new day gives 2.
            if (lastDayTimestamp == null) {
                lastDayTimestamp = item.clientCreated
                messageStore.messages.add(
                    ChatMessage(
                        relationshipId = item.relationshipId,
                        type = type,
                        clientCreated = item.clientCreated!!,
                        sender = item.sender
                    )
                )
                // The DAY row copies relationshipId, clientCreated and sender from the message
                // that caused it.
                count = 1
            } else if (lastDayTimestamp != item.clientCreated && !timeFormatter.isSameDay(lastDayTimestamp!!, item.clientCreated)) {
                lastDayTimestamp = item.clientCreated
                messageStore.messages.add(
                    ChatMessage(
                        relationshipId = item.relationshipId,
                        type = type,
                        clientCreated = item.clientCreated!!,
                        sender = item.sender
                    )
                )
                count++
            } else {
                // Same-day messages still advance lastDayTimestamp, so each message is compared
                // with the one before it.
                lastDayTimestamp = item.clientCreated
            }
            messageStore.messages.add(item)
            count++
        }
        return count
    }

    /**
     * The group's minimum width is the sum of both estimates from measureTextWidth, so the bubble
     * is never narrower than its name and time labels side by side.
     */
    fun setGroupMinWidth(view: TextView, view2: TextView, group: ViewGroup) {
        val width = measureTextWidth(view)
        val width2 = measureTextWidth(view2)
        group.minimumWidth = width + width2
    }

    /**
     * onMessageClick fires from the failed layout of a TEXT row, and onLinkClick fires from links
     * in either side's text body.
     */
    interface MessageListener {

        fun onMessageClick(message: ChatMessage)

        fun onLinkClick(url: String)
    }

    /**
     * Fires from the failed layout of an AUDIO self row.
     */
    interface AudioClickListener {

        fun onAudioClick(message: ChatMessage)
    }

    /**
     * onImageClick comes from tapping a loaded image. onCancelUpload and onRetryUpload come from
     * the loading view's callback on an unfinished self image upload.
     */
    interface UploadListener {

        fun onRetryUpload(message: ChatMessage)

        fun onCancelUpload(message: ChatMessage)

        fun onImageClick(message: ChatMessage)
    }

}
