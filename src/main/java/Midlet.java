/*
 * Game entry point: builds the game canvas and its SMS purchase screen once, shows and resumes the
 * canvas on each start, pauses it on pause, and on destroy saves the static upgrade count to the
 * "SJ" record store.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Midlet extends MIDlet
{
	private DragonCanvas game = null;
	
	public SmsPurchaseCanvas screen = null;

	public static Display display = null;
	public Midlet(){
		display = Display.getDisplay(this);
	}
	public final void startApp()
	{
		// The null check keeps a second startApp, such as a resume after pauseApp, from replacing
		// the running canvas and purchase screen.
		if(game == null)
		{
			game = new DragonCanvas(this);			
			screen= new SmsPurchaseCanvas (game);
		};
		display.setCurrent(game);
		game.resume();
	}

	public final void pauseApp()
	{
		if(game != null)
		game.pause();
	}

	public final void destroyApp(boolean unconditional)
	{
		// Deleting first leaves the recreated store holding only the one int written below; a
		// failed delete, as when the store does not exist yet, is logged and skipped.
		try{ //清空sms信息.
	    	RecordStore.deleteRecordStore("SJ");
	    }
	    catch(Exception e){
	    	System.out.println("deleteRecordStore SJ error");
	    	e.printStackTrace();
	    }
	    
	    try{ //刷新sms信息.
	    	RecordStore storer=null;
	    	storer=RecordStore.openRecordStore("SJ", true);

	    	ByteArrayOutputStream baos=null;
	    	DataOutputStream dos=null;
	     	 
	    	baos=new ByteArrayOutputStream();
	    	dos=new DataOutputStream(baos);
	    	dos.writeInt(DragonCanvas.upgradeCount);
	     	 
	    	byte [] temp=baos.toByteArray();
	    	storer.addRecord(temp, 0, temp.length);
	    	storer.closeRecordStore();
	    }
	    catch(Exception e){
	    	System.out.println("addRecord SJ error");
	    	e.printStackTrace();
	    }
		
	}
}
