/*
 * Hosts the chat screen: it binds the chat list, chat bar, empty-state layout and draggable card
 * from view_chat, then forwards each user action to a ChatPresenter built in createPresenter from
 * DependencyContainer parts. The presenter drives the screen back through ChatView calls such as
 * setChatAdapter, updateEmptyState and scrollToPosition. initView must run before any of those
 * calls and before the callback wiring in onViewPaused, because the view fields are lateinit and
 * throw if read while unset. onResume and onPause are paired: one registers the presenter for
 * in-app notifications and reloads messages, the other stops audio playback and unregisters.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.chat.adapter.ChatAdapter
import app.chat.adapter.ImageDialog
import app.externalevents.AudioRecorder
import app.image.dimen.getString2
import app.nav.state.ChatView
import app.presenter.BasePresenter
import app.presenter.ChatPresenter
import app.usecase.GetLocalChatMessagesUseCase
import app.usecase.MarkAllMessageReadUseCase
import app.usecase.MarkMessageReadUseCase
import app.usecase.SendChatAudioUseCase
import app.usecase.UploadChatImageUseCase
import com.prinora.fami.R
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.component.ChatBar
import com.prinora.maps.component.DraggableCard
import unnamed.DialogPermissionRequestAction

/**
 * Fragment containing the chat history
 */
class ChatFragment : PresenterFragment(), ChatView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // the inflated view is cached and reused on later calls
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    /**
     * Exactly one of the empty-state layout and the list is visible at a time. A count of 3 shows
     * the list, while 0 or any negative count shows the empty layout.
     */
    override fun updateEmptyState(count: Int) {
        if (count > 0) {
            mLlEmptyChat.visibility = GONE
            mChatList.visibility = VISIBLE
        } else {
            mLlEmptyChat.visibility = VISIBLE
            mChatList.visibility = GONE
        }
    }

    /**
     * Returns the lateinit list, so calling this before initView throws rather than returning
     * null.
     */
    override fun getChatList(): RecyclerView? {
        return mChatList
    }

    /**
     * Stops playback in the adapter's audio bubble, if both an adapter and a bubble exist. The
     * presenter then stops receiving in-app notifications until the next onResume.
     */
    override fun onPause() {
        super.onPause()
        val presenter = this.presenter as ChatPresenter
        presenter.chatAdapter?.audioBubble?.stopPlayback()
        presenter.inAppNotificationsHandler.unregisterListener(presenter)
    }

    /**
     * Registration and the message reload happen on every resume, so the history is loaded again
     * each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val presenter = this.presenter as ChatPresenter
        presenter.inAppNotificationsHandler.registerListener(presenter)
        presenter.loadMessages()
    }

    /**
     * When the fragment has no context, no dialog is shown. The positive button dismisses the
     * dialog before the navigator opens the app settings.
     */
    override fun showPermissionDenied(reason: String) {
        context?.let {
            AlertDialog.Builder(it).run {
                setTitle(getString(R.string.ppv_permission_fail_title))
                setMessage(reason)
                setPositiveButton(R.string.ppv_permission_go_button) { dialog, _ ->
                    dialog.dismiss()
                    (presenter as ChatPresenter).navigator.openAppSettings()
                }
                show()
            }
        }
    }

    override fun getLayoutId() = R.layout.view_chat

    /**
     * Fills the lateinit view fields. Every other method that touches them depends on this having
     * run with a view that contains these ids.
     */
    override fun initView(view: View) {
        mChatList = view.findViewById(R.id.rvChatList)
        mCbChatBar = view.findViewById(R.id.cbChatBar)
        mLlEmptyChat = view.findViewById(R.id.llEmptyChat)
        mDcCard = view.findViewById(R.id.dcCard)
    }

    /**
     * Every value is passed positionally, so the argument order must match ChatPresenter's
     * constructor parameters.
     */
    override fun createPresenter(): AllPresenter {
        // Throws ClassCastException unless the host activity implements MeetingMapView.
        val mainNavigator = activity as MeetingMapView
        val tracker = WolaMapsApplication.getInstance()
        val recordAudioHelper = DependencyContainer.run { AudioRecorder(tracker, tracker()) }
        val markMessageReadUseCase = DependencyContainer.run { MarkMessageReadUseCase(storage()).wireModel() }
        val markAllMessageReadUseCase = DependencyContainer.run {
            MarkAllMessageReadUseCase(storage(), environment()).wireModel()
        }
        val sendReadChannelUseCase = DependencyContainer.taskRunner()
        val sendChatMessageUseCase = DependencyContainer.run {
            SendChatAudioUseCase(storage(), environment(), tracker()).wireTask()
        }
        val userImageUseCase = DependencyContainer.run {
            UploadChatImageUseCase(store(), storage(), environment(), appExecutor(), tracker())
                .wireTask()
        }
        val getChatHistoryUseCase = DependencyContainer.run { GetLocalChatMessagesUseCase(storage()).wireTask() }
        val getStringUseCase = DependencyContainer.validator()
        val shareHelper = DependencyContainer.createPermissionHelper()
        val userState = DependencyContainer.locationClient
        val inAppNotificationsHandler = DependencyContainer.chatMapper
        val clearPeoplePendingBadgeUseCase = DependencyContainer.cacheWriter()
        val eventBusPoster = DependencyContainer.dispatcher()
        return ChatPresenter(
            this,
            mainNavigator, recordAudioHelper, markMessageReadUseCase, markAllMessageReadUseCase,
            sendReadChannelUseCase, sendChatMessageUseCase, userImageUseCase, getChatHistoryUseCase,
            getStringUseCase, shareHelper, userState, inAppNotificationsHandler, clearPeoplePendingBadgeUseCase,
            eventBusPoster
        )
    }

    /**
     * Attaches the card and chat bar callbacks. Each callback casts presenter to ChatPresenter
     * only when it fires, so a presenter of another type throws ClassCastException at that moment.
     */
    override fun onViewPaused() {
        mDcCard.setPendingAction {
            this.let {
                (it.presenter as ChatPresenter).onCardAction()
            }
        }
        mCbChatBar.setChatBarCallbacks(object : ChatBar.ChatBarListener {
            override fun onRecordingStarted() {
                (this@ChatFragment.presenter as ChatPresenter).recordAudioHelper.startSync()
            }

            override fun onMessageInput() {
                this@ChatFragment.context?.let {
                    val presenter = this@ChatFragment.presenter as ChatPresenter
                    val chooseGalleryString = getString2(R.string.chat_select_gallery)
                    val chooseCameraString = getString2(R.string.chat_select_camera)
                    // The gallery callback is built with 0 and the camera callback with 1.
                    // ImageDialog takes the camera callback and label before the gallery ones, so
                    // swapping these arguments swaps the two actions.
                    val galleryCallback = DialogPermissionRequestAction(0, presenter)
                    val cameraCallback = DialogPermissionRequestAction(1, presenter)
                    val dialog = ImageDialog(
                        it, cameraCallback, galleryCallback, chooseCameraString, chooseGalleryString
                    )
                    dialog.show()
                }
            }

            // Without the RECORD_AUDIO permission, the navigator asks for it.
            override fun onRecordPermissionNeeded() {
                (this@ChatFragment.presenter as ChatPresenter).navigator.requestPermissions("android.permission.RECORD_AUDIO")
            }

            override fun onRecordingCancelled() {
                (this@ChatFragment.presenter as ChatPresenter).chatAdapter?.let {
                    // canScrollVertically(1) is false when the list cannot scroll further down,
                    // for example when it is already at the bottom. In that case hasPendingDay
                    // becomes true, and it becomes false when more content lies below.
                    it.hasPendingDay = !(it.recyclerView.canScrollVertically(1))
                }
            }

            // When send is true but the recorder has no tag, nothing is sent and nothing is
            // logged. When send is false, the recorder is stopped.
            override fun onRecordingStopped(send: Boolean, duration: Int) {
                if (send) {
                    val presenter = this@ChatFragment.presenter as ChatPresenter
                    // The tag is read only on the send path. When it is present, it is passed to
                    // sendAudio together with the recorded duration and then logged.
                    val audioTag = presenter.recordAudioHelper.getTag()
                    if (audioTag != null) {
                        presenter.sendAudio(duration, audioTag, null)
                        presenter.logger.log("ChatPresenter", "Audio path is: $audioTag")
                    }
                } else {
                    (this@ChatFragment.presenter as ChatPresenter).recordAudioHelper.stopSync()
                }
            }

            override fun onSendMessage(message: String) {
                (this@ChatFragment.presenter as ChatPresenter).sendMessage(message, null)
            }
        })
    }

    /**
     * A new LinearLayoutManager is attached on each call. The empty state reflects the adapter's
     * item count at the moment the adapter is set, not later changes.
     */
    override fun setChatAdapter(chatAdapter: ChatAdapter) {
        val layoutManager = LinearLayoutManager(context)
        mChatList.apply {
            this.layoutManager = layoutManager
            adapter = chatAdapter
        }
        updateEmptyState(chatAdapter.itemCount)
    }

    override fun scrollToPosition(position: Int) {
        mChatList.scrollToPosition(position)
    }

    lateinit var mChatList: RecyclerView
    lateinit var mCbChatBar: ChatBar
    lateinit var mLlEmptyChat: LinearLayout
    /**
     * Holds the first inflated view across onCreateView calls and stays null until the first one.
     */
    var rootView: View? = null
    lateinit var mDcCard: DraggableCard

    override fun getViewName() = "ChatView"
}
