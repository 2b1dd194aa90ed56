package app.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.graphql.TestSession
import app.people.SignedIn
import app.ui.screens.ChatFragment
import app.chat.adapter.AudioBubble
import app.chat.adapter.ChatAdapter
import org.robolectric.shadows.ShadowMediaPlayer
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import java.util.Date
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.time.Duration
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.UploadImageMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * Ana, signed in, with the relationship that Bea made with her; its chat and its photo album, opened from home.
 * The container keeps its login for the JVM, and the device's storage is new for each test: one test a class.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RelationshipScreens {
    @get:Rule val restart = AppRestart()
    protected val signedIn = SignedIn()
    protected lateinit var bea: MyUser

    protected val family: Relationship by lazy {
        signedIn.signUp("600000001", "Ana")
        bea = signedIn.signUp("600000002", "Bea")
        // Bea adds Ana from her phone
        val relationship = TestSession().apply { token = bea.token; refreshToken = bea.refreshToken }.send(signedIn.server.baseUrl,
            CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000001"), "individual", RelationshipExtraData()),
                DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        signedIn.logIn("600000001")
        // the password screen loads the relationships before home opens
        var loaded = false
        DependencyContainer.getAllRemoteRelationshipsUseCase().execute(app.usecase.emptyRequestValues) { loaded = true }
        SignedIn.waitFor { loaded }
        relationship
    }

    protected fun openChat(): Pair<HomeNavigatorImpl, ChatFragment> {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("chat_relationship", family)).setup().get()
        SignedIn.waitFor { home.chatFragment?.view != null }
        return home to home.chatFragment!!
    }

    /** In the open photo source dialog, the user picks the gallery and there a picture. */
    protected fun pickFromGallery(home: HomeNavigatorImpl) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picture = File(app.cacheDir, "beach.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val buttons = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }
            .single { it.text == app.getString(R.string.chat_select_gallery) }.performClick()
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // back from the picker, home resumes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        home.onPostResume()
    }

    /** The texts that [v] shows. */
    protected fun texts(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Each row of [list] as its adapter binds it. */
    @Suppress("UNCHECKED_CAST")
    protected fun rows(list: RecyclerView): List<View> {
        val rows = (list.adapter ?: return emptyList()) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until rows.itemCount).map { position ->
            val holder = rows.createViewHolder(list, rows.getItemViewType(position))
            rows.bindViewHolder(holder, position)
            holder.itemView
        }
    }

    protected fun bubbles(list: RecyclerView) = rows(list).flatMap(::texts)

    /** Opens the album (empty or not), uploads a photo from the gallery and waits for it in the grid. */
    protected fun albumWithAnUpload(): Pair<HomeNavigatorImpl, RecyclerView> {
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.showPhotos(family.id.value)
        val shown = { id: Int -> home.findViewById<View>(id)?.visibility == View.VISIBLE }
        SignedIn.waitFor { shown(R.id.clEmptyPhotos) || shown(R.id.llPhotos) }
        val grid = home.findViewById<RecyclerView>(R.id.rvPhotos)
        val before = grid.adapter?.itemCount ?: 0
        home.findViewById<View>(if (shown(R.id.clEmptyPhotos)) R.id.btnUploadPhotoEmpty else R.id.btnUploadPhoto).performClick()
        pickFromGallery(home)
        SignedIn.waitFor { (grid.adapter?.itemCount ?: 0) > before && shown(R.id.llPhotos) }
        return home to grid
    }

    protected fun messages(): List<DocumentSnapshot> =
        FirebaseFirestore.getInstance().collection("relationships").document(family.id.value).collection("messages").get().result!!.documents

    protected fun write(sender: String, type: String, text: String, at: Long, attachment: Map<String, Any>? = null) {
        val firestore = FirebaseFirestore.getInstance()
        val doc = firestore.collection("relationships").document(family.id.value).collection("messages").document()
        firestore.runTransaction { it.set(doc, mapOf("type" to type, "message" to text, "clientCreated" to Timestamp(Date(at)),
            "created" to FieldValue.serverTimestamp(), "sender" to sender, "attachment" to attachment)) }
        Thread.sleep(5)
    }
}

class ChatTextTest : RelationshipScreens() {
    /** A typed message sent from the chat bar shows as a bubble and is stored in the relationship's messages in Firestore. */
    @Test
    fun aTypedMessageShowsAsABubbleAndReachesFirestore() {
        val (_, chat) = openChat()
        chat.mCbChatBar.chatButton.performClick()
        chat.mCbChatBar.messageInput.setText("Hola Bea")
        chat.mCbChatBar.sendButton.performClick()
        SignedIn.waitFor { messages().any { it.getString("message") == "Hola Bea" } && "Hola Bea" in bubbles(chat.mChatList) }

        val sent = messages().single { it.getString("message") == "Hola Bea" }
        assertEquals("+34600000001", sent.getString("sender"))
        assertEquals("", chat.mCbChatBar.messageInput.text.toString())
    }
}

class ChatConversationTest : RelationshipScreens() {
    /** Bea writes [text] from her phone, and the server notes it among Ana's notifications. */
    private fun beaWrites(text: String) = write("+34600000002", "TEXT", text, System.currentTimeMillis())

    /**
     * In the open chat, Ana's two texts sent one after the other and Bea's answer show once each and in order, Ana's with no
     * failure; a photo Ana then sends from the gallery shows, sent, and no thread dies.
     */
    @Test
    fun sentTextsAndAnArrivingAnswerShowInOrder() = noThreadDies {
        val said = listOf("Vienes al mercado hoy?", "Llegas a las ocho?", "Si, llevo la fruta", "Y el pan de centeno tambien", "Perfecto, nos vemos alli")
        said.take(2).forEach(::beaWrites)
        val (home, chat) = openChat()
        for (text in said.subList(2, 4)) {
            chat.mCbChatBar.chatButton.performClick()
            chat.mCbChatBar.messageInput.setText(text)
            chat.mCbChatBar.sendButton.performClick()
            Thread.sleep(500) // the main thread is busy while the message goes out
            SignedIn.waitFor { text in bubbles(chat.mChatList) }
        }
        beaWrites(said[4])
        SignedIn.waitFor { said[4] in bubbles(chat.mChatList) }
        assertEquals(said, bubbles(chat.mChatList).filter { it in said })
        assertTrue(home.getString(R.string.chat_message_failed) !in bubbles(chat.mChatList))

        chat.mCbChatBar.picButton.performClick()
        pickFromGallery(home)
        val last = { (chat.mChatList.adapter as ChatAdapter).messageStore.messages.last() }
        SignedIn.waitFor { last().type == ChatMessage.Type.IMAGE && last().status == ChatMessage.Status.SENT }
        assertEquals(ChatMessage.Status.SENT, last().status)
    }
}

class ChatPhotoTest : RelationshipScreens() {
    /** A photo picked from the gallery through the chat bar is uploaded to the album server and sent as an image message. */
    @Test
    fun aPhotoFromTheGalleryIsSentAsAnImageMessage() {
        val (home, chat) = openChat()
        chat.mCbChatBar.picButton.performClick()
        pickFromGallery(home)
        SignedIn.waitFor { messages().any { it.getString("type") == "IMAGE" && it.get("attachment") != null } }

        val sent = messages().single { it.getString("type") == "IMAGE" }
        assertTrue("$sent", (sent.get("attachment") as Map<*, *>)["resource"].toString().startsWith("http"))
    }
}

class ChatVoiceTest : RelationshipScreens() {
    /** Holding the mic records a voice note that goes to Storage and is sent as an audio message; without the permission the mic asks for it. */
    @Test
    fun aHeldMicRecordsAVoiceNoteSentAsAnAudioMessage() {
        val (home, chat) = openChat()
        val mic = chat.mCbChatBar.micButton
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowChoreographer.setPaused(true) // frames on the looper's clock: the mic pulses while held
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100))
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 2_100, MotionEvent.ACTION_UP, 0f, 0f, 0))
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_100, 0) } // the device plays any audio file
        SignedIn.waitFor { messages().any { it.getString("type") == "AUDIO" } }

        val attachment = messages().single { it.getString("type") == "AUDIO" }.get("attachment") as Map<*, *>
        assertEquals(2L, (attachment["duration"] as Number).toLong())
        // the message holds the stored file's address, which its bubble plays from
        val name = attachment["resource"].toString().substringAfterLast("%2F").substringBefore("?")
        val stored = FirebaseStorage.getInstance().getReference("chat_files/audios").child(name).downloadUrl
        assertEquals(stored.result.toString(), attachment["resource"])
    }
}

class AlbumUploadTest : RelationshipScreens() {
    /** A photo uploaded to the album shows in its grid under the uploader's name, and a tap on it shows it big. */
    @Test
    fun anUploadedPhotoShowsInTheAlbumAndATapShowsItBig() {
        val (home, grid) = albumWithAnUpload()
        // a photo Bea uploads from her phone is noted in Ana's notifications by the server, and the open album shows it
        val before = grid.adapter!!.itemCount
        TestSession("bea").apply { token = bea.token; refreshToken = bea.refreshToken }.send(signedIn.server.baseUrl,
            UploadImageMutation(UploadImageMutation.Variables(family.id.value, false), listOf(GraphQlRequest.MultipartData("image", MediaFormat.PNG, byteArrayOf(4, 5, 6)))), multipart = true)
        SignedIn.waitFor { grid.adapter!!.itemCount > before }
        assertEquals(before + 1, grid.adapter!!.itemCount)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        val photos = (0 until grid.adapter!!.itemCount).filter { grid.adapter!!.getItemViewType(it) != 0 }.map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(setOf("Ana", "Bea"), photos.map { it.findViewById<TextView>(R.id.tvNamePhoto).text.toString() }.toSet())
        photos.first().findViewById<View>(R.id.iivPhoto).performClick()
        SignedIn.waitFor { home.supportFragmentManager.findFragmentByTag("BigPictureViewImpl")?.view != null }
        assertTrue(home.supportFragmentManager.findFragmentByTag("BigPictureViewImpl")?.view != null)
    }
}

class AlbumDownloadTest : RelationshipScreens() {
    /** Photos selected in the album and downloaded are saved into the device's pictures, and the count saved shows. */
    @Test
    fun selectedPhotosAreSavedToTheDevice() {
        val (home, grid) = albumWithAnUpload()
        val download = home.findViewById<TextView>(R.id.btnDownloadPhotos)
        download.performClick()
        rows(grid).first { it.findViewById<View>(R.id.cbSelectPhoto) != null }.findViewById<View>(R.id.cbSelectPhoto).performClick()
        val photo = (grid.adapter as app.album.photos.PhotoAdapter).selectedPictures.single()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        download.performClick()
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastTitle)?.text?.toString() }
        SignedIn.waitFor { toast()?.contains("saved") == true }
        assertEquals(home.getString(R.string.photos_result, 1), toast())
        // the loading shown for the download is gone
        fun loading(fm: androidx.fragment.app.FragmentManager): Boolean = fm.fragments.any { it.tag == "dialog_loading" || loading(it.childFragmentManager) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!loading(home.supportFragmentManager))
        // the device's media store holds the photo's bytes
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)) }
        val bytes = resolver.openInputStream(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row))!!.use { it.readBytes() }
        assertEquals(java.net.URL(photo.imageUrl).readBytes().toList(), bytes.toList())
    }
}

class ChatListTest : RelationshipScreens() {
    /**
     * Both members' text, photo and voice messages, stored in Firestore before the chat opens, show in order, each on its
     * side with its sender and time; a message that Bea sends while the chat is open shows at once.
     */
    @Test
    fun bothMembersMessagesShowOnTheirSidesAndANewOneAtOnce() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) } // the device plays any audio file
        val at = System.currentTimeMillis() - 60_000
        val voice = FirebaseStorage.getInstance().getReference("chat_files/audios").child("bea.m4c")
        voice.putFile(Uri.fromFile(File.createTempFile("bea", ".m4c").apply { writeBytes(byteArrayOf(1, 2, 3)) }))
        val bea = "+34600000002"
        write(bea, "TEXT", "Llevas la fruta?", at)
        write("+34600000001", "TEXT", "Si, llevo la fruta", at + 1_000)
        write(bea, "IMAGE", "", at + 2_000, mapOf("resource" to "${signedIn.server.baseUrl}/beach.jpg", "width" to 40, "height" to 30))
        write(bea, "AUDIO", "", at + 3_000, mapOf("resource" to voice.downloadUrl.result.toString(), "duration" to 3))
        write("+34600000001", "AUDIO", "", at + 4_000, mapOf("resource" to voice.downloadUrl.result.toString(), "duration" to 2))

        val (_, chat) = openChat()
        val list = chat.mChatList
        val types = { (0 until (list.adapter?.itemCount ?: 0)).map { list.adapter!!.getItemViewType(it) }.filter { it != 6 } }
        SignedIn.waitFor { types().size == 5 }
        val me = ChatAdapter.ViewType.ME_MESSAGE.viewType
        assertEquals(listOf(3, me, 4, 5, 2), types())
        val shown = rows(list)
        val time = DependencyContainer.timeFormatter
        assertEquals(time.formatRelative(at), shown[0].findViewById<TextView>(R.id.tvDay).text.toString())
        val others = shown.filter { it.findViewById<View>(R.id.tvChatNameOther) != null }
        assertEquals(listOf("Bea", "Bea", "Bea"), others.map { it.findViewById<TextView>(R.id.tvChatNameOther).text.toString() })
        assertEquals(listOf(at, at + 2_000, at + 3_000).map(time::formatDuration), others.map { it.findViewById<TextView>(R.id.tvChatTimeOther).text.toString() })
        val mine = shown.filter { it.findViewById<View>(R.id.tvChatTimeMe) != null }
        assertEquals(listOf(at + 1_000, at + 4_000).map(time::formatDuration), mine.map { it.findViewById<TextView>(R.id.tvChatTimeMe).text.toString() })
        assertTrue("Si, llevo la fruta" in texts(mine[0]))

        // Bea's voice note shows its length and plays from its bubble
        val played = shown.filterIsInstance<AudioBubble>().first { it.senderType == 1 }
        SignedIn.waitFor { played.isPrepared }
        assertEquals(time.formatMonthName(3_000), played.findViewById<TextView>(R.id.tvAttachmentDuration).text.toString())
        played.findViewById<View>(R.id.btnPlayAndPause).performClick()
        assertTrue(played.mediaPlayer!!.isPlaying)
        val player = played.mediaPlayer!!
        played.stopPlayback()
        // the stopped player is released for the new one that replays the note
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)

        write(bea, "TEXT", "Y el pan?", System.currentTimeMillis())
        SignedIn.waitFor { "Y el pan?" in texts(rows(list).last()) }
        assertTrue("Y el pan?" in texts(rows(list).last()))
    }
}
