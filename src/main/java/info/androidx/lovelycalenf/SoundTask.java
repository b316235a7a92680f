/*
 * Runs on an AsyncTask worker thread and returns nothing. It leaves at once when the marker file
 * exists. Otherwise it creates the marker, saves and maximizes the music volume, and plays a
 * system default sound through a MediaPlayer while polling a time limit. The finally block
 * releases the player and deletes the marker.
 */
package info.androidx.lovelycalenf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

/**
 * Plays the alarm sound chosen in SelectSoundActivity (FuncApp.mSelectSound) on STREAM_MUSIC
 * for at most PLAYTIME. The old volume is kept in FuncApp.mAlermOldVolume and the preferences;
 * MainActivity puts it back. The file MainActivity.SOUNDFILE marks a sound playing.
 */
public class SoundTask extends AsyncTask<Void, Void, Void> {

	// sound index → default sound of the system (0 = none)
	private static final int[] SOUNDTYPE = { 0, RingtoneManager.TYPE_ALARM,
			RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE };
	/**
	 * Limit in milliseconds (10 s); a longer sound is stopped when it is reached.
	 */
	private static final long PLAYTIME = 10000;

	private Context mContext;

	public SoundTask(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File marker = new File(mContext.getFilesDir(), MainActivity.SOUNDFILE);
		// An existing marker means another task is treated as playing, so neither volume nor sound
		// is touched.
		if (marker.exists()) {
			return null;
		}
		MediaPlayer player = null;
		try {
			marker.createNewFile();

			AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			// The old volume is written with commit, which is synchronous, so the preference holds
			// it before the level changes.
			FuncApp.mAlermOldVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			ed.putInt("alermoldvolume_key", FuncApp.mAlermOldVolume);
			ed.commit();
			// Flag 0 sets the level without showing the volume UI.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC,
					audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

			player = new MediaPlayer();
			player.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
			// The index picks a ringtone type from SOUNDTYPE; an index outside 0..3 throws, and
			// the catch logs it.
			player.setDataSource(mContext, RingtoneManager.getDefaultUri(SOUNDTYPE[FuncApp.mSelectSound]));
			player.prepare();
			player.start();
			// Polls every 200 ms until the sound ends by itself or 10 000 ms pass, e.g. a 30 s
			// tone is cut at about 10 s.
			long end = System.currentTimeMillis() + PLAYTIME;
			while (player.isPlaying() && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "SoundTask", e);
		} finally {
			if (player != null) {
				player.release();
			}
			// Deleting in finally lets a later task play even after an error.
			marker.delete();
		}
		return null;
	}
}
