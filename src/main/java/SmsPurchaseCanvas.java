/*
 * Runs an SMS purchase flow drawn onto the game canvas. paint renders the screen for the current
 * state and mode, handleKey moves between states and starts a thread for each send, and purchase
 * sends one numbered message per confirmation. Once the last of total messages succeeds, it grants
 * permission (mode 0) or adds upgrades (mode 1), saves the value to a record store and shows the
 * success screen. state, count, total and selection are shared between the key-handling code and
 * the sending thread.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsPurchaseCanvas implements Runnable
{

	DragonCanvas game=null;

	/**
	 * Screen state: 1 is the prompt or menu, 0 is sending, 2 is failed, 3 is succeeded, and any
	 * other value, such as -1 after closing, paints a black screen.
	 */
	public int state=1;
	public int mode=0;          //0是权限,1是武器
	
	public int count=1;         //current message number, starting at 1
	
	private int total=3;  //权限总共发送3次
	int selection=0;       //武器选择

	public SmsPurchaseCanvas(DragonCanvas game)
	{
		this.game=game;
	}

	/**
	 * Called with the game's Graphics, so it repaints whenever the game calls repaint after a
	 * state change.
	 */
	public final void paint(Graphics g)
	{
		System.out.println("SMS_state:"+state);
		switch (state)
		{
		case 1:
			{
				if(this.mode==0)
				{
					// The permission purchase always takes three messages, so total is reset here
					// in case an earlier weapon purchase left it at 1 or 2.
					total=3;
					drawPermissionScreen(g,count);
				}
				else if(this.mode==1)
				{
					// Before any message is sent (count 1), the weapon price menu is shown; after
					// a successful send, count is above 1 and the progress screen replaces it.
					if(count==1)
					drawWeaponMenu(g);
					if(count>1)
					drawWeaponScreen(g,count);
				}
			}
			break;
		case 0:
			{
				drawSending(g);
			}
			break;
		case 2:           //发送失败
			{
				drawSendFailed(g);
			}
			break;
		case 3:          //发送成功
			{
				drawSendSuccess(g);
			}
			break;
		default:
			{
				g.setColor(0x00000000);
				g.fillRect(0,0,game.getWidth(),game.getHeight());
			}
			break;
		}
	}

	/**
	 * Left soft key (-6) confirms and right soft key (-7) cancels or backs out; the other keys
	 * only move the weapon menu selection.
	 */
	public final void handleKey(int keyCode)
	{
				switch(state)
				{
				case 1:
					if(this.mode==0)
					{
						if(keyCode==-6)  // left soft key
						{
							total=3;
							// Switching to state 0 and repainting before the thread starts shows
							// the sending screen while the blocking send runs off the key-event
							// thread.
							state=0;
							game.repaint();
							Thread t=new Thread(this);
		                    t.start();
						}
						
						else if(keyCode==-7)  // right soft key
						{
							count=1;
							// Cancelling permission goes back through the game's callback instead
							// of setting state -1 as the weapon branch does.
							game.smsCancelled=true;
							game.onSmsCancelled();
							game.smsShowing=false;
						}	
					}
					
					else if(this.mode==1)
					{
						if(keyCode==-6)
						{
							if(selection==0)
							{
								// The first option costs one message and purchase adds 5 upgrades;
								// the second costs two messages and adds 12.
								total=1;
								state=0;
								game.repaint();
								Thread t=new Thread(this);
			                    t.start();
							}
							else if(selection==1)
							{
								total=2;
								state=0;
								game.repaint();
								Thread t=new Thread(this);
			                    t.start();
							}
						}
						
						else if(keyCode==-7)
						{
							count=1;
							state=-1;
							game.repaint();
							game.serviceRepaints();
							game.smsShowing=false;
						}
						// Maps directional game actions to the digit keys 2, 4, 5, 6 and 8, so the
						// arrow keys and the number pad move the selection the same way.
						switch (game.getGameAction(keyCode))
						{
							case Canvas.LEFT:
								{
									keyCode='4';
								}
								break;
							case Canvas.RIGHT:
								{
									keyCode='6';
								}
								break;
							case Canvas.UP:
								{
									keyCode='2';
								}
								break;
							case Canvas.DOWN:
								{
									keyCode='8';
								}
								break;
							case Canvas.FIRE:
								{
									keyCode='5';
								}
								break;
						}
						// The selection is clamped to the two menu rows, 0 and 1, so pressing up
						// at the top or down at the bottom has no effect.
						if(keyCode=='2')
				        {
							 selection--;
			                 if (selection < 0)
			                    selection = 0;
			                 game.repaint();
				        }
		
						if(keyCode=='8')  
				        {
					         selection++;
				             if (selection > 1)
				                selection = 1;
				             game.repaint();
				        }
					}
					break;
				case 2:
					if(keyCode==-7)
					{
						// Back from the failure screen returns to the prompt. count is unchanged,
						// so the next confirm resends the same numbered message.
						state=1;
						game.repaint();
					}
					break;
				case 3:
					{
						if(keyCode==-7)
						{
							count=1;
							state=-1;
							game.repaint();
							game.serviceRepaints();
							game.smsShowing=false;
						}
					}
					break;
				}
	}
	
	private void drawWeaponMenu(Graphics g)
	{
		g.setColor(0x00000000);
		g.fillRect(0,0,game.getWidth(),game.getHeight());
		g.setColor(0x00ffffff);  
		g.drawString("发短信购买武器",10,5,Graphics.TOP|Graphics.LEFT);
		g.drawString("升级次数,游戏中",10,20,Graphics.TOP|Graphics.LEFT);
		g.drawString("按#键使用,升级",10,35,Graphics.TOP|Graphics.LEFT);
		g.drawString("武器!",10,50,Graphics.TOP|Graphics.LEFT);
		if(selection==0)
		{
			g.drawString("-->",10,65,Graphics.TOP|Graphics.LEFT);
			g.drawString("一元5次",40,65,Graphics.TOP|Graphics.LEFT);
			g.drawString("两元12次",40,80,Graphics.TOP|Graphics.LEFT);
		}
		else if(selection==1)
		{
			g.drawString("-->",10,80,Graphics.TOP|Graphics.LEFT);
			g.drawString("一元5次",40,65,Graphics.TOP|Graphics.LEFT);
    		g.drawString("两元12次",40,80,Graphics.TOP|Graphics.LEFT);
    	}
		g.drawString("确定",10,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
		g.drawString("取消",game.getWidth()-40,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
	}
	
	private void drawSendFailed(Graphics g)
	{
		g.setColor(0x00000000);
		g.fillRect(0,0,game.getWidth(),game.getHeight());
		g.setColor(0x00ffffff);  
		g.drawString("发送失败!",10,20,Graphics.TOP|Graphics.LEFT);
		g.drawString("返回",game.getWidth()-40,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
	}

	private void drawSendSuccess(Graphics g)
	{
		g.setColor(0x00000000);
		g.fillRect(0,0,game.getWidth(),game.getHeight());
		g.setColor(0x00ffffff);  
		g.drawString("购买成功",10,20,Graphics.TOP|Graphics.LEFT);
		g.drawString("返回",game.getWidth()-40,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
	}


	private void drawSending(Graphics g)
	{
		g.setColor(0x00000000);
		g.fillRect(0,0,game.getWidth(),game.getHeight());
		g.setColor(0x00ffffff);  
		g.drawString("正在发送",10,20,Graphics.TOP|Graphics.LEFT);
		g.drawString("请稍候",10,40,Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * With total 3 and i 2, it shows a three-yuan charge sent as three messages and marks the
	 * current one as the second; with total 1, it shows the single one-yuan line instead.
	 */
	private void drawPermissionScreen(Graphics g, int i)
	{
		g.setColor(0x00000000);
		g.fillRect(0,0,game.getWidth(),game.getHeight());
		g.setColor(0x00ffffff);  
		g.drawString("发短信购买权限",10,5,Graphics.TOP|Graphics.LEFT);
		if(total>1)
		{
		   g.drawString("共"+total+"元,分"+total+"次发",10,25,Graphics.TOP|Graphics.LEFT);
    	   g.drawString("送!",10,45,Graphics.TOP|Graphics.LEFT);
		   g.drawString("当前为第"+i+"次",10,65,Graphics.TOP|Graphics.LEFT);
		}
		else if(total==1)
    	   g.drawString("花费1元",10,25,Graphics.TOP|Graphics.LEFT);
		g.drawString("确定",10,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
		g.drawString("取消",game.getWidth()-40,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
	}
	
	private void drawWeaponScreen(Graphics g, int i)
	{
		g.setColor(0x00000000);
		g.fillRect(0,0,game.getWidth(),game.getHeight());
		g.setColor(0x00ffffff);  
		g.drawString("发短信购买武器",10,5,Graphics.TOP|Graphics.LEFT);
		if(total>1)
		{
		   g.drawString("共"+total+"元,分"+total+"次发",10,25,Graphics.TOP|Graphics.LEFT);
    	   g.drawString("送!",10,45,Graphics.TOP|Graphics.LEFT);
		   g.drawString("当前为第"+i+"次",10,65,Graphics.TOP|Graphics.LEFT);
		}
		else if(total==1)
    	   g.drawString("花费1元",10,25,Graphics.TOP|Graphics.LEFT);
		g.drawString("确定",10,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
		g.drawString("取消",game.getWidth()-40,game.getHeight()-20,Graphics.TOP|Graphics.LEFT);
    }

	/**
	 * Sends the message numbered count of total. On success it advances count and, if that was the
	 * last message, applies the reward. Example: with total 2, the first success makes count 2 and
	 * shows the prompt again, and the second makes count 3, which equals total+1 and triggers the
	 * reward.
	 */
	private void purchase()
	{
		String receiver;
        String msg;
        boolean success=true;

        
           receiver="00000000";
           // The "[count/total]" part tags each message with its position in the series.
           msg="GK"+" "+"0000"+" "+"LZY-13"+" "+"龙之翼购买"+"["+count+"/"+total+"]"+" "+"S40 6";

           if(!sendSms(receiver,msg))
           {
                success=false;
                state=2;
                game.repaint();
           }
           // After a success, count goes up by one, and state 1 makes the user confirm the next
           // message.
           if(success && count<total+1)
           {
           		count++;
                state=1;
                game.repaint(); 
           }
           // Reached only on the success that moved count past total, so the reward is granted
           // once per completed series.
           if(success && count==total+1)
           {
           		if(mode==0)
           		{
	             	DragonCanvas.permission=1;
	             	// Deleting and recreating the store leaves it with only the permission flag as
	             	// an int.
	             	try{ //清空sms信息.
			    	RecordStore.deleteRecordStore("QX");
			    	}
			    	catch(Exception e){
			    		System.out.println("deleteRecordStore QX error");
			    		e.printStackTrace();
			    	}
			    
				    try{ //刷新sms信息.
				    	RecordStore storer=null;
				    	storer=RecordStore.openRecordStore("QX", true);

				    	ByteArrayOutputStream baos=null;
				    	DataOutputStream dos=null;
				    	 
				    	baos=new ByteArrayOutputStream();
				    	dos=new DataOutputStream(baos);
				    	dos.writeInt(DragonCanvas.permission);
				    	 
				    	byte [] temp=baos.toByteArray();
				    	storer.addRecord(temp, 0, temp.length);
				    	storer.closeRecordStore();
				    }
				    catch(Exception e){
				    	System.out.println("addRecord QX error");
				    	e.printStackTrace();
				    }
           		}
           		else if(mode==1)
           		{
           			// total identifies which weapon option was bought, because handleKey set it to
           			// 1 or 2 from the selection.
           			if(total==1)
           			DragonCanvas.upgradeCount=DragonCanvas.upgradeCount+5;
           			if(total==2)
           			DragonCanvas.upgradeCount=DragonCanvas.upgradeCount+12;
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
                state=3; 
             	game.repaint();
           }
       
	}

	/**
	 * The thread body started by handleKey, so the send runs off the key-event thread.
	 */
	public final void run()
	{
		purchase();
	}

	private static boolean sendSms(String sendNumber, String sendMsg)
	{
		MessageConnection conn=null;
		TextMessage msg=null;

		String phoneNumber = "sms://" + sendNumber;
	
		boolean success=true;

		try
		{
			conn = (MessageConnection)Connector.open(phoneNumber);
			msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setAddress(phoneNumber);
			msg.setPayloadText(sendMsg);
			conn.send(msg);
		}
		catch(Throwable t)
		{
			// Catching Throwable also turns runtime errors, such as a denied messaging permission,
			// into a plain false.
			success=false;
		}
		finally
		{
			if(conn!=null)
			try
			{
				conn.close();
			}
			catch(Exception e)
			{
				success=false;
			}
		}
		return conn!=null && success;
	}
	
	
}
