/*
 * Plays one MIDI track at a time from a fixed list of resource files, driven by repeated tick
 * calls. requestTrack records a pending track, whether it loops and the earliest start time. Once
 * that time has passed and nothing is playing, tick swaps the pending track in, builds and
 * realizes its player if needed, sets the volume and starts it. stopTrack closes the current
 * player and sets the start time to Long.MAX_VALUE, so tick does nothing until the next request.
 * All state is static and shared by these methods.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{
	/**
	 * Levels for VolumeControl.setLevel on its 0 to 100 scale; tick only uses the entry at
	 * maxVolumeIndex, which is index 3 (level 90).
	 */
	private static int[] volumeLevels =
	{0,30,60,90};
	    
	/**
	 * Indexed by the track byte passed to requestTrack; players and flags use the same indices.
	 */
	private static String[] musicFiles = {
			
		"/Intro.mid",
		"/stg1.mid",
		"/stg2.mid",
		"/stg3.mid"
		
		};
	    
	// bit 0 set: player is created on demand and released when the track changes
	private static int[] flags = {1,1,1,1};
	    
	public static boolean musicEnabled = true;
	    
	static int maxVolumeIndex = volumeLevels.length - 1;
	    
	private static int musicCount = musicFiles.length;
	    
	/**
	 * -1 means no track has been chosen yet, so tick and stopTrack check for it before indexing
	 * players.
	 */
	private static byte currentTrack = -1;
	private static byte nextTrack = -1;
	    
	private static boolean currentLooping;
	private static boolean nextLooping;
	private static boolean trackReady;
	    
	/**
	 * Earliest System.currentTimeMillis value at which tick may start a track; Long.MAX_VALUE
	 * turns starting off.
	 */
	private static long nextPlayTime = Long.MAX_VALUE;
	    
	private static Player[] players = new Player[musicCount];

	/**
	 * When bit 0 of a slot's flag is set, the slot is left null and tick creates it later;
	 * otherwise the player is created and realized now, and a failure is ignored. Only the if/else
	 * is inside the loop, so the two resets below run once, after it.
	 */
	static void createPlayers() 
	{
		for (int i = 0; i < musicCount; i++)
            if ((flags[i] & 0x01) == 0) {
                try 
				{
                    players[i] = Manager.createPlayer(MisterHachi.app.getClass().getResourceAsStream(musicFiles[i]), "audio/midi");
                    players[i].realize();
                } 
				catch (Exception e) {}
            } 
			else 
			{
                    players[i] = null;
                    nextPlayTime = Long.MAX_VALUE;
			}
            trackReady = false;
            busy = false;
    }

    /**
     * True only while tick is running; tick clears it at its end, and createPlayers also clears
     * it.
     */
    static boolean busy = false;

    static void tick() {
        if (GameCanvas.paused)
            return;

       busy = true;

       if(System.currentTimeMillis() >= nextPlayTime)
       {
        // A track starts only when nothing is playing. Because currentLooping stays true after a
        // looping request, a track that has stopped is started again on a later tick until
        // stopTrack clears it.
        if (musicEnabled && (trackReady || currentLooping) && (currentTrack == -1  
			|| players[currentTrack] == null || players[currentTrack].getState() 
			!= Player.STARTED)) 
		{                    
            // A pending request replaces the current track. The old player is closed and dropped
            // when its flag bit 0 is set, so only one on-demand player is held at a time.
            if (trackReady) 
			{
                if (currentTrack != -1 && (flags[currentTrack] & 0x01) != 0) 
				{
                    try {
                        players[currentTrack].close();
                    } catch (Exception exception) { }
                    players[currentTrack] = null;
                }
			
                currentTrack = nextTrack;
                currentLooping = nextLooping;
            }
                
            if (players[currentTrack] == null) {
                try {
                        players[currentTrack] = Manager.createPlayer(MisterHachi.app.getClass().getResourceAsStream(musicFiles[currentTrack]), "audio/midi");
                } catch (Exception exception) { }
            }
            // If realize fails, a fresh player is created and realized once more before giving up.
            if (players[currentTrack] != null && players[currentTrack].getState() != Player.REALIZED) {
                try {
                    players[currentTrack].realize();
                } catch (Exception e) 
				{
                    try {
                            players[currentTrack] = Manager.createPlayer(MisterHachi.app.getClass().getResourceAsStream(musicFiles[currentTrack]), "audio/midi");
                            players[currentTrack].realize();
                        } catch (Exception exception) { }
                }
			  }
            // The volume is set before every start. Any failure here, including a null player, is
            // caught, and the track simply does not play.
            try {
                ((VolumeControl) players[currentTrack].getControl("VolumeControl")).setLevel(volumeLevels[maxVolumeIndex]);
                players[currentTrack].start();
            } catch (Exception exception) { }

        }
        // The pending request is cleared on every tick after the start time, even when the check
        // above failed because a track was still playing.
        trackReady = false;
        
		}
	   busy = false;
	}
	
    /**
     * delay is in milliseconds: with delay 500, the track starts on the first tick at least 500 ms
     * later. Requests are ignored while musicEnabled is false, and a new request overwrites an
     * earlier pending one.
     */
    static void requestTrack(byte track, boolean looping, int delay) {
        if (musicEnabled) {
                nextLooping = looping;
                nextPlayTime = System.currentTimeMillis() + delay;
                nextTrack = track;
                trackReady = true;
        }
    }
	    
    /**
     * Only a player not in the REALIZED state is closed, so a started or prefetched one is
     * released while a merely realized one stays open. Clearing both looping flags and
     * nextPlayTime keeps tick from restarting the track.
     */
    static void stopTrack() {
        if (currentTrack != -1) {
			trackReady = false;
			if (players[currentTrack] != null && players[currentTrack].getState() != Player.REALIZED) {
				try {
					players[currentTrack].close();
				} finally {
					if ((flags[currentTrack] & 0x01) != 0) 
						players[currentTrack] = null;
				}
			}
			nextLooping = false;
			currentLooping = false;
			nextPlayTime = Long.MAX_VALUE;
		}
	}

}
