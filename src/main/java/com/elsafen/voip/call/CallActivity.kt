/*
 * Runs one voice or video call screen: it wakes and shows over the lock screen, works out which
 * call fragment to show from the call action and the participant names held by PtoPCallBuilder,
 * and asks for any missing runtime permissions before showing it. Data flows from startCall or a
 * new intent into updateIntent, which fills fragmentToShow and onCreateArgs; the permission
 * callback and onActivityResult read those two fields later, so updateIntent must run first.
 * Hanging up, rejecting and timing out all end in finishCall, and onDestroy undoes the window
 * flags, back callback and receiver and posts the leave-room event.
 */
package com.elsafen.voip.call

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.MODIFY_AUDIO_SETTINGS
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.listener.CallEventManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CallActivity : AppCompatActivity() {
    private val TAG = "CallActivity"

    companion object {

        /**
         * Chosen once when the class loads: on API 33 and later the list adds the Bluetooth
         * connect and scan permissions and notification posting, which only exist as runtime
         * permissions from those levels, so older devices get four entries and newer ones seven.
         */
        private var audioCallPermissions : Array<String>  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                READ_PHONE_STATE,
                MODIFY_AUDIO_SETTINGS,
                CALL_PHONE,
                BLUETOOTH_CONNECT,
                BLUETOOTH_SCAN,
                RECORD_AUDIO,
                POST_NOTIFICATIONS
            )
        } else {
            arrayOf(
                READ_PHONE_STATE,
                MODIFY_AUDIO_SETTINGS,
                CALL_PHONE,
                RECORD_AUDIO
            )
        }
        fun getAudioCallPermissions () : Array<String> = audioCallPermissions
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 101
        /**
         * With a launcher, the call screen is launched for a result, so the caller later sees
         * codes set by setResult such as 1254 or 5001; without one it is started directly.
         */
        fun startCall(
            context: Context,
            LauncherForCallActivityResult: ActivityResultLauncher<Intent>?,
            userName: String,
            participantName: String,
            isOutgoingCall: Boolean
        ) {
            val intent = Intent(context, CallActivity::class.java)
            intent.putExtra("com.elsafen.voip.TO_PARTICIPANT_NAME", participantName)
            intent.putExtra("com.elsafen.voip.FROM_PARTICIPANT_NAME", userName)
            // The action is set on the intent here, but updateIntent chooses the fragment from
            // TrackLifecycleApp.getCallAction(), not from this intent's action.
            val action = if (isOutgoingCall) {
                "voip.intent.action.call.CONNECT_OUTGOING"
            } else {
                "voip.intent.action.call.INCOMING"
            }
            intent.action = action
            if (LauncherForCallActivityResult != null) {
                LauncherForCallActivityResult.launch(intent)
            } else {
                // Starting an activity from a non-activity context such as a service or
                // application context requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity
                // throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private var fromParticipantName: String? = null
    private var onBackInvokedCallback : OnBackInvokedCallback? = null
    private  var toParticipantName: String? = null
    /**
     * Set only by updateIntent, after the participant and action checks pass; reading it before
     * then throws UninitializedPropertyAccessException, which is why the permission and overlay
     * callbacks rely on updateIntent having run.
     */
    private lateinit var onCreateArgs: Bundle
    private lateinit var fragmentToShow: String
     /**
      * True when the device was not interactive as the call screen opened, so onDestroy knows to
      * drop the show-when-locked and turn-screen-on settings again.
      */
     private var mTurnScreenOffWhenDone:Boolean = false

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    private val requestPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
        { permissions ->
            // Handle permission requests
            var isPermissionGrantedAll = true
            // Each denied permission logs, shows a toast and calls rejectToDeclineCall, so the
            // call is rejected and the screen finishes; only when every entry is granted is the
            // pending fragment shown.
            for ((permission, isGranted) in permissions) {
                if (!isGranted) {
                    isPermissionGrantedAll = false
                    Log.d(TAG,"Missing permission: $permission")
                    Toast.makeText(this, "Please grant all permissions,then try again.", Toast.LENGTH_SHORT).show()
                    rejectToDeclineCall ()
                }
            }
            if(isPermissionGrantedAll){
                showFragment(
                    fragmentToShow,
                    onCreateArgs
                )
            }
        }


    /**
     * Registered in updateIntent for the local "voip.intent.action.call.CLOSE" broadcast and
     * removed in onDestroy; any matching broadcast closes the call screen.
     */
    private val mFinishCallBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finishCall()
        }
    }

    private fun createOverlayPermissionDialog(listener: DialogInterface.OnClickListener): MaterialAlertDialogBuilder {
        val mMaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this,com.elsafen.voip.R.style.CallAlertDialogTheme)
        mMaterialAlertDialogBuilder.setTitle(com.elsafen.voip.R.string.overlay_permission_title)
        mMaterialAlertDialogBuilder.setMessage("This app needs permission to display overlay windows to continue handling incoming and outgoing calls. Please allow this permission on the next screen.")
        mMaterialAlertDialogBuilder.setPositiveButton(com.elsafen.voip.R.string.ok,listener)
        mMaterialAlertDialogBuilder.setNegativeButton(com.elsafen.voip.R.string.cancel, null)
        return mMaterialAlertDialogBuilder
    }


    /**
     * Posted from onDestroy, so every way the screen closes, whether hang-up, reject, timeout or
     * system destruction, sends the leave-room event.
     */
    private fun leaveRoom() {
        CallEventManager.getInstance().postLeaveRoom()
    }

    /**
     * Back never closes the call directly: the user must confirm the hang-up dialog, and Cancel
     * leaves the call running.
     */
    private fun performBackPress() {
        createMaterialConfirmationDialog({ dialogInterface, which ->
            if(which == DialogInterface.BUTTON_POSITIVE) {
                finishCall()
            }
        }).show()
    }

    /**
     * Runs from onResume on API 33 and later; getCallBack stores the new callback in
     * onBackInvokedCallback, and unregisterOnBackCallBack removes the callback held there.
     */
    private fun registerOnBackCallBack(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val callBack = getCallBack()
            onBackInvokedCallback = callBack
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callBack
            )
        }
    }

    /**
     * When overlay drawing is not allowed, the fragment is not shown here; the dialog sends the
     * user to the system settings screen and the flow resumes in onActivityResult under request
     * code 101.
     */
    private fun requestOverlayPermission(fragmentTag: String, bundle: Bundle?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(this)) {
                createOverlayPermissionDialog ({ dialogInterface, which ->
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        val overlaySettingsIntent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName)
                        )
                        startActivityForResult(overlaySettingsIntent, REQUEST_CODE_OVERLAY_PERMISSION)
                    }
                }).show()
                return
            } else {
                // With overlay permission granted, the window becomes an application overlay so it
                // can appear above other apps.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        }

        showFragment(fragmentTag, bundle)

    }

    /**
     * Switches to the active call screen as the incoming side; if an active_call fragment already
     * exists, showFragment leaves it unchanged.
     */
    fun acceptCall() {
        val bundleAcceptCall = Bundle() //create bundle instance
        bundleAcceptCall.putString("com.elsafen.voip.CALL_DIRECTION", "incoming")
        showFragment("active_call", bundleAcceptCall)
    }

    fun checkPermission(permission: String?): Boolean {
        // A null permission name makes the !! throw NullPointerException instead of returning
        // false.
        return  ContextCompat.checkSelfPermission(applicationContext, permission!!) == PackageManager.PERMISSION_GRANTED
    }

    fun createMaterialConfirmationDialog(onPositiveButtonClickListener: DialogInterface.OnClickListener) :MaterialAlertDialogBuilder{
        val mAlertDialogBuilder =  MaterialAlertDialogBuilder(this,com.elsafen.voip.R.style.CallAlertDialogTheme)
        mAlertDialogBuilder.setTitle(com.elsafen.voip.R.string.hangup_call_title)
        mAlertDialogBuilder.setMessage("Would you like to hangup call")
        mAlertDialogBuilder.setPositiveButton(com.elsafen.voip.R.string.ok,onPositiveButtonClickListener)
        mAlertDialogBuilder.setNegativeButton(com.elsafen.voip.R.string.cancel, null)
        return mAlertDialogBuilder
    }


    fun finishCall() {
        finish()
    }

    /**
     * Every call creates a new callback and overwrites the stored one, so only the most recent one
     * is kept for unregistering.
     */
    fun getCallBack() : OnBackInvokedCallback{
        val onBackInvokedCallback = OnBackInvokedCallback { performBackPress() }
        this.onBackInvokedCallback = onBackInvokedCallback
        return onBackInvokedCallback
    }

    /**
     * Same as acceptCall but marks the direction as outgoing for the active call fragment.
     */
    fun joinAcceptedCall() {
        val bundle = Bundle()
        bundle.putString("com.elsafen.voip.CALL_DIRECTION", "outgoing")
        showFragment("active_call", bundle)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the overlay request code is handled; on API 26 and later the pending fragment is
        // shown whatever the user chose in settings, while older levels show a toast and finish.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showFragment(fragmentToShow, onCreateArgs)
            } else {
                Toast.makeText(this, "Overlay permission is required to proceed", Toast.LENGTH_SHORT)
                    .show()
                finishCall()
            }
        }
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()"))
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
         // super is not called, so the default back action, which would finish the activity, is
         // replaced by the hang-up confirmation.
         performBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateIntent()
    }

    override fun onDestroy() {
         // Clears the same window flags that updateIntent added, apart from FLAG_FULLSCREEN, so
         // the window stops keeping the screen on and stops showing over the lock screen.
         LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishCallBroadcastReceiver);
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )

        // Only when the screen was off as the call started are the lock-screen settings turned
        // off, so a device the user woke themselves is left as it is.
        if (mTurnScreenOffWhenDone && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        }

        unregisterOnBackCallBack()

        leaveRoom()

        ActivityFlowController.excludeCallActivityFromRecents(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // updateIntent reads the activity's intent, so the new one's extras are read, not the first one's.
        setIntent(intent)
        updateIntent()
    }

    /**
     * Registering in onResume means the back callback is in place whenever the screen is in the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        registerOnBackCallBack()
    }

    /**
     * Tells listeners the call was rejected before closing; also used when a permission is denied.
     */
    fun rejectToDeclineCall () {
        CallEventManager.getInstance().postRejectedCall()
        finishCall()
    }

    /**
     * Result code 5001 is returned to a launcher that started this screen for a result.
     */
    fun timeOutToDeclineCall () {
        CallEventManager.getInstance().postFailedToConnect()
        setResult(5001)
        finishCall()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getSystemUiVisibility(): Int {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }


    private fun showFragment(tag: String, arguments: Bundle?) {
        // Guards against committing a transaction on an activity that is finishing or destroyed,
        // which the fragment manager would reject.
        if (isFinishing || isDestroyed) {
            return
        }
        val fragmentManager = supportFragmentManager
        // a fragment with this tag is already there: nothing to do
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        // Tags map to fragment classes; any other tag throws IllegalArgumentException, so callers
        // must pass one of these four strings.
        val fragment: Fragment = when (tag) {
            "voip.intent.action.call.OUTGOING_CALL" -> {
                OutgoingCallFragment()
            }
            "incoming_call" -> {
                IncomingCallFragment()
            }
            "active_call" -> {
                AudioCallFragment()
            }
            "active_video_call" -> {
                VideoCallFragment()
            }
            else -> {
                throw IllegalArgumentException("Failed to create fragment: unknown tag $tag")
            }
        }
        var fragmentArgs = fragment.arguments
        if (fragmentArgs == null) {
            fragmentArgs = Bundle()
        }
        // Names are written first and the caller's bundle is merged after, so a caller key wins;
        // for example acceptCall's bundle leaves both names in place and adds CALL_DIRECTION
        // "incoming".
        fragmentArgs.putString("com.elsafen.voip.FROM_PARTICIPANT_NAME", fromParticipantName)
        fragmentArgs.putString("com.elsafen.voip.TO_PARTICIPANT_NAME", toParticipantName)
        if (arguments != null) {
            fragmentArgs.putAll(arguments)
        }
        fragment.arguments = fragmentArgs
        val fragmentTransaction = fragmentManager.beginTransaction()
        // A freshly built fragment is not yet added, so this replaces whatever sits in
        // call_fragment_container with the new fragment under its tag.
        if (!fragment.isAdded) {
            fragmentTransaction.replace(com.elsafen.voip.R.id.call_fragment_container, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        } else if (!fragment.isVisible) {
            fragmentTransaction.show(fragment)
        }
        fragmentTransaction.commit()
    }

    private fun unregisterOnBackCallBack(){
        val onBackInvokedCallback = this.onBackInvokedCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && onBackInvokedCallback != null) {
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                onBackInvokedCallback
            )
        }

    }

    private fun updateIntent() {
        // API 27 added activity methods for lock-screen and wake behaviour; older levels use the
        // matching window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        window.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )
        window.decorView.systemUiVisibility = getSystemUiVisibility()


        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // isInteractive is false when the screen is off, for example when an incoming call arrives
        // on a sleeping device.
        mTurnScreenOffWhenDone = !powerManager.isInteractive

        val notificationManager = getSystemService(NotificationManager::class.java)
        // Removes the incoming-call notification by tag and id 0 once the call screen is up.
        notificationManager.cancel("voip.intent.action.call.INCOMING", 0)

        // Runs on every updateIntent, including from onNewIntent.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishCallBroadcastReceiver,
            IntentFilter("voip.intent.action.call.CLOSE"));

        var twilioModule = PtoPCallBuilder.Companion.getOrCreate(
            applicationContext
        )

        fromParticipantName = twilioModule.getUsername()
        toParticipantName = twilioModule.getParticipantName()

        // both participants are needed to start a call
        if (fromParticipantName.isNullOrEmpty() || toParticipantName.isNullOrEmpty()) {
            setResult(1254)
            finishCall()
            return
        }

        // The action comes from TrackLifecycleApp, not from the intent; a null value closes the
        // screen.
        var action = TrackLifecycleApp.getCallAction()
        if (action == null ) {
            Log.w(TAG, "No intent or no valid action, unable to proceed")
            finishCall()
            return
        }

        // After this, reading intent.action gives null.
        intent.action = null //clear action

        onCreateArgs = Bundle()
        // The audio-only flag defaults to true when the intent lacks the extra.
        onCreateArgs.putBoolean("com.elsafen.voip.CALL_AUDIO_ONLY",
            intent.getBooleanExtra("com.elsafen.voip.CALL_AUDIO_ONLY", true)
            )


            // Example: action INCOMING with CALL_ACCEPTED true goes straight to "active_call" with
            // direction "incoming"; without the extra it shows "incoming_call". An unknown action
            // logs and closes the screen.
            when (action) {
                "voip.intent.action.call.START" ->  {
                    fragmentToShow = "active_call"
                    onCreateArgs.putString("com.elsafen.voip.CALL_DIRECTION", "outgoing")
                }
                "voip.intent.action.call.CONNECT_OUTGOING" ->  {
                    fragmentToShow = "voip.intent.action.call.OUTGOING_CALL"
                    onCreateArgs.putString("com.elsafen.voip.CALL_DIRECTION", "connect")
                }
                "voip.intent.action.call.INCOMING" ->  {
                    val callAccepted: Boolean = intent.getBooleanExtra("com.elsafen.voip.CALL_ACCEPTED", false)
                    onCreateArgs.putString("com.elsafen.voip.CALL_DIRECTION", "incoming")
                    fragmentToShow = if (callAccepted) {
                        "active_call"
                    } else {
                        "incoming_call"
                    }
                }
                else -> {
                    Log.e(TAG, "Unknown call action '$action'")
                    finishCall()
                    return
                }
            }

        // The layout supplies call_fragment_container, so it must be set before any showFragment
        // call commits a fragment.
        setContentView(com.elsafen.voip.R.layout.activity_call)


        val audioCallPermissions = getAudioCallPermissions()
        var permissionsToRequest: ArrayList<String> = arrayListOf()
        // Only permissions not yet granted are requested, so if everything is granted the fragment
        // shows right away with no system dialog.
        for (permission in audioCallPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }
         if (permissionsToRequest.isNotEmpty()) {
            requestPermissionsLauncher.launch(permissionsToRequest.toTypedArray())
        } else {
            showFragment(fragmentToShow, onCreateArgs)
        }
    }




}
