/*
 * Tracks lifecycle events for all activities and forwards them to registered callbacks, telling
 * each callback whether the event is the first of its kind for that activity. After register hands
 * the singleton to the Application, each platform callback records the event in a per-activity map
 * keyed by hashCode. It then notifies a snapshot of the callback list. A weak set of started
 * activities drives foreground and background detection: a start when none are started also
 * reports onActivityBackgrounded, and stopping the last started one also reports
 * onAllActivitiesStopped.
 */
package us.zoom.apm

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle.Event
import java.util.WeakHashMap
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ApmModule
import us.zoom.proguard.LifecycleCallback

object ZMActivityLifecycleMonitor : ApmModule, ActivityLifecycleCallbacks {

    private const val LOG_TAG = "ZMApmLifecycleMonitor"

    /**
     * Keyed by activity hashCode, this holds for each activity the events already delivered, so a
     * repeated event such as a second ON_START gets isFirstOccurrence false.
     */
    private val lifecycleStates: MutableMap<Int, MutableMap<Event, Boolean>> = mutableMapOf()
    /**
     * Used as a weak set of currently started activities whose values are always placeholder; weak
     * keys let an entry disappear if its activity is collected.
     */
    private val activityTokens = WeakHashMap<Activity, Any>()
    private val placeholder = Any()

    private val callbacks = mutableListOf<LifecycleCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Starts true so the first activity start after launch is reported as leaving the background.
     */
    private var inBackground = true


    fun setup() {
        // Do nothing
    }

    override fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun unregister(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
    }

    @Synchronized
    fun addCallback(callback: LifecycleCallback) {
        // Duplicate adds are ignored so each callback is notified once per event.
        if (callbacks.contains(callback)) return
        callbacks.add(callback)
    }

    @Synchronized
    fun removeCallback(callback: LifecycleCallback) {
        callbacks.remove(callback)
    }

    override fun getName(): String = "LifecycleMonitor"

    override fun getVersion(): Int = 1

    fun onEnterForeground() {
    }

    fun onEnterBackground() {
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onLifecycleEvent(activity, Event.ON_CREATE) { callback, isFirstOccurrence ->
            callback.onActivityCreated(activity, savedInstanceState, isFirstOccurrence)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // True when no activity was started before this one
        val isBackground = putAndCheckEmpty(activityTokens, activity) || inBackground
        // Clearing the flag means later starts, while other activities remain started, do not
        // report background.
        if (isBackground) {
            inBackground = false
        }
        onLifecycleEvent(activity, Event.ON_START) { callback, isFirstOccurrence ->
            callback.onActivityStarted(activity, isFirstOccurrence)
            log(
                "onActivityStarted: $activity to $callback isEmpty:${isBackground}"
            )
            // For each callback the background notice comes after its onActivityStarted call.
            if (isBackground) {
                callback.onActivityBackgrounded(activity)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        onLifecycleEvent(activity, Event.ON_RESUME) { callback, isFirstOccurrence ->
            callback.onActivityResumed(activity, isFirstOccurrence)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        onLifecycleEvent(activity, Event.ON_PAUSE) { callback, isFirstOccurrence ->
            callback.onActivityPaused(activity, isFirstOccurrence)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The activity is removed before the emptiness check, so stopping the only started
        // activity yields true.
        val isEmpty = removeAndCheckEmpty(activityTokens, activity)
        if (isEmpty) {
            inBackground = true
        }
        onLifecycleEvent(activity, Event.ON_STOP) { callback, isFirstOccurrence ->
            callback.onActivityStopped(activity, isFirstOccurrence)
            if (isEmpty) {
                callback.onAllActivitiesStopped()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Dropping the event history lets a later activity with the same hashCode begin with every
        // event counted as first; the token is removed in case no stop arrived.
        lifecycleStates.remove(activity.hashCode())
        activityTokens.remove(activity)
        notifyCallbacks { it.onActivityDestroyed(activity) }
    }

    private fun notifyCallbacks(function: (LifecycleCallback) -> Unit) {
        val callbackCopy = mutableListOf<LifecycleCallback>()
        // The copy is taken under the lock, so callbacks run outside it and may add or remove
        // listeners during notification without disturbing the iteration.
        synchronized(this) {
            callbackCopy.addAll(callbacks)
        }
        callbackCopy.forEach { callback ->
            function(callback)
        }
    }

    // Passes to each callback whether this event is seen for the first time for the activity
    private fun onLifecycleEvent(
        activity: Activity,
        event: Event,
        action: (LifecycleCallback, Boolean) -> Unit
    ) {
        val eventsMap = lifecycleStates.getOrPut(activity.hashCode()) { HashMap() }
        // A missing entry counts as false, and the event is then marked; for example the first
        // ON_RESUME gives firstCall true and the second gives false.
        val firstCall = !(eventsMap[event] ?: false).also {
            eventsMap[event] = true
        }
        notifyCallbacks { callback ->
            action(callback, firstCall)
        }
    }

    private fun removeAndCheckEmpty(map: WeakHashMap<Activity, Any>, key: Activity): Boolean {
        map.remove(key)
        return map.isEmpty()
    }

    private fun putAndCheckEmpty(map: WeakHashMap<Activity, Any>, key: Activity): Boolean {
        // Emptiness is sampled before insertion, so the result is true only when no other started
        // activity is tracked.
        val isEmpty = map.isEmpty()
        map[key] = placeholder
        return isEmpty
    }


    private fun log(message: String) {
        ZMLog.i(LOG_TAG, message)
    }
}
