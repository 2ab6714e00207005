/*
 * Runs a MIDI player MIDlet that plays numbered resource tracks and shows a clock, playback time
 * and key-driven controls on one canvas. The constructor shows the canvas and schedules a timer
 * task that repaints it once a second. Each paint draws the layout, refreshes the time text from
 * the shared player, and may advance to the next track when the current one ends. Key presses go
 * through actiune, which changes the owner's track number, running flag and player. startPlay and
 * stopPlay act only after canta has built a player.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class BMDConcerto extends MIDlet {
	private Player player = null;
	/**
	 * One-based track number, kept between 1 and maxMelod by the wrap-around in actiune.
	 */
	private int melod = 1;
	private int maxMelod = 12;
	Display display;
	myCanv myC;
	public TimerObj timerObj1;
	public Timer timer1;
	/**
	 * True while playback is meant to be running; keyPressed uses it to toggle, and paint shows
	 * the exit hint while it is false.
	 */
	public boolean pornit=false;
	public Image source=null;
	public int maxX;
	public int maxY;

	public BMDConcerto() {
		myC = new myCanv(this);
		display = Display.getDisplay(this);
		display.setCurrent(myC);
		timerObj1 = new TimerObj(this, myC);
		timer1 = new Timer();
		// The first tick comes after 1 ms, then one every 1000 ms on the timer thread, each
		// leading to a repaint.
		timer1.schedule(timerObj1, 1, 1000);
	}

	public void canta() {
		d("canta");
		try {
			// Track 3, for example, loads "/3.mid".
			InputStream stream = getClass().getResourceAsStream(
					"/" + melod + ".mid");
			// Any previous player is closed before being replaced. If createPlayer throws, player
			// stays null, so startPlay and stopPlay then do nothing.
			if (player != null) player.close();
			player = null;
			player = Manager.createPlayer(stream, "audio/midi");
		} catch (IOException Ex) {
			System.out.println("1:" + Ex);
		} catch (MediaException Ex) {
			System.out.println("2:" + Ex);
		} catch (Exception Ex) {
			System.out.println("3:" + Ex);
		}

	}

	public void startApp() {
		d("startApp");
		try{
		source=Image.createImage("/back3.png");} catch(Exception EE) {}
		// Only builds the player; playback waits for a key press.
		canta();
	}
	
	public void d(String message)
	{ 
		System.out.println("VOID "+message);
		}

	public void pauseApp() {
	}

	public void startPlay() {
		d("startPlay");
		if (player != null) {
			try {
				player.start();
			} catch (MediaException MEx) {
				System.out.println("4:" + MEx);
			}
		}
	}

	public void stopPlay() {
		d("stopPlay");
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException MEx) {
				System.out.println("4:" + MEx);
			}
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	static class myCanv extends Canvas {
		String status;
		String pTime;
		boolean paintFinished;
		private final BMDConcerto owner;

		myCanv(BMDConcerto parent) {
			
			owner = parent;
			status = "";
			pTime="";
			paintFinished = true;
			owner.maxX=getWidth();
			owner.maxY=getHeight();
			repaint();
		}

		public void timed() {
			owner.d("timed");
			repaint();
			System.out.println("TIMER ON");
		}
		
		// media time is in microseconds
		public String conversieTimp(long dest)
		{
		// Input is in microseconds; 3,725,000,000 gives 3725 s, shown as "1:02:05", while 65 s
		// shows as "01:05" with no hour part.
		long secunde=dest/1000000;
		long lSec=secunde%60;
		long minute=secunde/60%60;
		long ore=secunde/3600;
		String sOre="";
		if (ore==0) sOre=""; else sOre=ore+":";
		String sMinute="";
		if (minute<10) sMinute="0"+minute; else sMinute=minute+"";
		String sSecunde="";
		if (lSec<10) sSecunde="0"+lSec; else sSecunde=lSec+"";
		
		return sOre+sMinute+":"+sSecunde;
		}
		
		public void getStatus()
		{
			owner.d("getStatus");
			if (owner.player==null) { pTime=""; return; }
			long totalTime=owner.player.getDuration();
			long curentTime=owner.player.getMediaTime();
			// getDuration and getMediaTime return -1 while unknown, so the end check needs a
			// positive duration. Reaching the last microsecond switches tracks from inside paint.
			if (totalTime>0 && totalTime-curentTime<=1) actiune("next");
			if (totalTime==-1) { pTime="Loading File..."; return; }
			if (curentTime==-1) { pTime="Loading File..."; return; }
			pTime=conversieTimp(curentTime)+"/"+conversieTimp(totalTime);
		}
		
		public void drawRegions(Graphics g)
		{
		owner.d("drawRegions");	
		try
		{
		owner.maxX=getWidth();
		owner.maxY=getHeight();
		g.drawImage(owner.source,0,0,Graphics.TOP | Graphics.LEFT);
		// The screen is split into three equal horizontal bands: clock on top, status in the
		// middle, and a 2x2 button grid in the bottom band. With a height of 300, the button rows
		// start at 200 and 250.
		int lZone=owner.maxY/3;
		g.setColor(255,255,255);
		g.drawRect(0,0,owner.maxX-1,owner.maxY-1);
		Font f=g.getFont();
		int fh=f.getHeight();
		int fw=f.stringWidth(getTime());
		g.drawString(getDate(),owner.maxX-3,0,Graphics.TOP | Graphics.RIGHT);
		g.drawString("BMDConcerto v1.1",2,0,Graphics.TOP | Graphics.LEFT);
		Font f2=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		int fh2=f.getHeight();
		g.setFont(f2);
		g.drawString(getTime(),(owner.maxX-fw)/2,(lZone-fh)/2+fh2/2,Graphics.TOP | Graphics.LEFT);
		g.setFont(f);
		g.drawLine(0,lZone,owner.maxX,lZone);
		g.drawLine(0,2*lZone,owner.maxX,2*lZone);
		g.setColor(255,239,239);
		
		g.drawLine(0,2*lZone+lZone/2,owner.maxX,2*lZone+lZone/2);
		g.drawLine(owner.maxX/2,2*lZone,owner.maxX/2,owner.maxY);
		BMDButton b1=new BMDButton(0,2*lZone,owner.maxX/2,lZone/2,"playstop");
		// The right column starts one pixel left of centre so it overlaps the divider line.
		BMDButton b2=new BMDButton(owner.maxX/2-1,2*lZone,owner.maxX/2,lZone/2,"pause");
		BMDButton b3=new BMDButton(0,2*lZone+lZone/2,owner.maxX/2,lZone/2,"prev");
		BMDButton b4=new BMDButton(owner.maxX/2-1,2*lZone+lZone/2,owner.maxX/2,lZone/2,"next");
		b1.drawBut(true,g);
		b2.drawBut(true,g);
		b3.drawBut(true,g);
		b4.drawBut(true,g);
		}
		catch(Exception ERRR)
		{
		owner.d("What!");	
		}
		}
		
		public String getTime()
		{
			Calendar now = Calendar.getInstance();
			// Calendar.HOUR is the 12-hour field (0 to 11); single digits are padded with a space,
			// e.g. " 9:05:07".
			int hour = now.get(Calendar.HOUR);
			int min = now.get(Calendar.MINUTE);
			int sec = now.get(Calendar.SECOND);		
			String sHour="";
			String sMin="";
			String sSec="";
			if (hour<10) sHour=" "+hour; else sHour=""+hour;
			if (min<10) sMin="0"+min; else sMin=""+min;
			if (sec<10) sSec="0"+sec; else sSec=""+sec;
			return sHour+":"+sMin+":"+sSec;
		}
		
		public String getDate()
		{
			Calendar now = Calendar.getInstance();
			int year = now.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based
			int month = now.get(Calendar.MONTH) + 1;
			int day = now.get(Calendar.DAY_OF_MONTH);
			String sMonth="";
			String sDay="";
			if (month<10) sMonth="0"+month; else sMonth=""+month;
			if (day<10) sDay="0"+day; else sDay=""+day;
			return year+"/"+sMonth+"/"+sDay;
		}

		protected void paint(Graphics g) {
			owner.d("paint");	
			drawRegions(g);
			// Runs after the layout is drawn, so a track change it triggers shows the new number
			// in this same paint.
			getStatus();
			System.out.println("STATUS:" + status);
			Font f=g.getFont();
			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			
			// An empty time string (no player) or a stopped state is replaced by the exit hint.
			if ((owner.pornit==false)||(pTime.equals(""))) pTime="For exit press 9!";
			
			int fh=f.getHeight();
			int fw=f.stringWidth(pTime);
			// The time text's bottom edge sits on the vertical centre, and the track line is one
			// font height below. Both widths are measured with the font saved before the bold one
			// was set.
			g.drawString(pTime,(owner.maxX-fw)/2,owner.maxY/2,
					Graphics.BOTTOM | Graphics.LEFT);
					
			String currentTrack="Song No:"+owner.melod;
			int cfw=f.stringWidth(currentTrack);
			g.drawString(currentTrack,(owner.maxX-cfw)/2,owner.maxY/2+fh,
					Graphics.BOTTOM | Graphics.LEFT);
			g.setFont(f);
			System.out.println("PAINT-STOP\n");
		}

		/**
		 * Unknown strings only record the status. "prev" wraps 1 to maxMelod and "next" wraps
		 * maxMelod to 1; both stop the old player, rebuild it with canta, then start the new one.
		 */
		public void actiune(String status) {
		owner.d("actiune");	
		this.status = status;
		if (status.equals("play"))
		{
		owner.startPlay(); owner.pornit=true;
		}
		else if (status.equals("stop"))
		{
		owner.stopPlay(); owner.pornit=false;
		}
		else if (status.equals("prev"))
		{
		owner.melod--; if (owner.melod==0) owner.melod=owner.maxMelod;
		owner.stopPlay();
		owner.pornit=false;
		owner.canta(); owner.startPlay(); owner.pornit=true;	
		}
		else if (status.equals("next"))
		{
		owner.melod++; if (owner.melod>owner.maxMelod) owner.melod=1;
		owner.stopPlay();
		owner.pornit=false;
		owner.canta(); owner.startPlay(); owner.pornit=true;	
		}
		}
		
		

		/**
		 * Key 1 toggles play/stop, 2 plays, 3 stops, 4 and 6 change track, and 9 exits; the screen
		 * is repainted after every key.
		 */
		protected void keyPressed(int keyCode) {
			
			if (keyCode==Canvas.KEY_NUM1)
			{
			if (owner.pornit==true)
			{ 
			actiune("stop");
			}
			else 
			{ 
			actiune("play");
			}
			}
			
			// Rebuilding the player after stopping makes the next play start the current track
			// from the beginning.
			if (keyCode==Canvas.KEY_NUM3) { actiune("stop"); owner.canta(); }
			if (keyCode==Canvas.KEY_NUM4) { actiune("prev"); }
			if (keyCode==Canvas.KEY_NUM6) { actiune("next"); }
			if (keyCode==Canvas.KEY_NUM2) { actiune("play"); }
			if (keyCode==Canvas.KEY_NUM9) { 
			owner.stopPlay(); 
			owner.destroyApp(true);
			// Playback is stopped first so the track does not keep sounding after the MIDlet
			// reports itself destroyed.
			owner.notifyDestroyed();
			}
			
			repaint();
		}
	}

	static class TimerObj extends TimerTask {
		myCanv myC;

		private final BMDConcerto owner;

		TimerObj(BMDConcerto parent, myCanv myCC) {
			owner = parent;
			myC = myCC;
		}

		/**
		 * Each timer tick is forwarded to the canvas, which repaints it.
		 */
		public void run() {
			myC.timed();
		}
	}
	
}
