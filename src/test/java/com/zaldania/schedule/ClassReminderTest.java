/*
 * Checks the path from saving a schedule entry with a reminder to that reminder going off. Saving
 * stores remindSet on the server and schedules an RTC_WAKEUP alarm at exactly that time. Sending
 * the alarm's PendingIntent opens SplashActivity with showDialog, which rings, vibrates and shows
 * a dialog; its 知道了 stops both and goes on to MainActivity. @Config makes Robolectric use HostApp
 * as the application, so the media and ringer setup happens before ProjectApp starts. The screens
 * are reached through ScheduleTest's static helpers.
 */
package com.zaldania.schedule;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A saved reminder sets the alarm; when it fires the app rings, vibrates and shows 要上课了. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClassReminderTest.HostApp.class)
public class ClassReminderTest {

    /** The app as on a phone with its alarm sound and the ringer on: the host's player knows every sound. */
    public static class HostApp extends ProjectApp {
        @Override
        public void onCreate() {
            // Robolectric's media player can only prepare sources it has media info for. This
            // provider answers every source with a 60000 ms duration and no preparation delay, so
            // any alarm sound the app loads can play.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
            // super.onCreate runs last, so both the player setup and the ring volume of 5 are
            // already in place when ProjectApp's own start-up runs.
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    @Test
    public void reminderRingsAndConfirmGoesOn() throws Exception {
        // Signs in a teacher by its own phone, opens the schedule manager, and opens the form for
        // day 9 of the current month.
        Activity cs = ScheduleTest.add(ScheduleTest.tapDay(ScheduleTest.shortcut("13970000101",
                R.id.index_teacher_schedule_manager), 9));
        // The reminder is moved one year ahead so it lies in the future; ScheduleTest shows that a
        // past reminder is refused.
        String remind = ScheduleTest.remind(cs, 1);
        Host.click(cs, R.id.schedule_manager_list_save);
        assertTrue(cs.isFinishing());
        // The server keeps the exact text the form showed.
        assertEquals(remind, ScheduleTest.month().getJSONObject(0).getString("remindSet"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The shown text is parsed in the default time zone, and the alarm must fire at that very
        // millisecond.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(remind).getTime(), alarm.getTriggerAtMs());

        // The alarm's PendingIntent is sent directly instead of advancing a clock. settle then
        // lets the resulting work run before the started screen is followed.
        alarm.operation.send();
        Host.settle();
        Activity splash = Host.follow(cs);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.getIntent().getBooleanExtra("showDialog", false));
        assertTrue(ProjectApp.getApp().ringtone.isPlaying());
        Vibrator vibrator = (Vibrator) splash.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The dialog is found by its 要上课了 text.
        assertTrue(Host.find(Host.dialog(), "要上课了") != null);
        // Confirming the dialog must stop both the ringtone and the vibration, and then move on to
        // MainActivity.
        Host.click(Host.dialog(), "知道了");
        assertFalse(ProjectApp.getApp().ringtone.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(Host.follow(splash) instanceof MainActivity);
    }
}
