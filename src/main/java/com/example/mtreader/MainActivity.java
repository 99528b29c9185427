/*
 * Drives a reader device from a single screen. On creation it builds one set of shell commands
 * that give this app's uid ownership of USB bus nodes and any serial nodes found, fills the
 * serial-path spinner, and posts system details to the log panel. Button handlers then use
 * NativeFunc to open the device over USB or a serial port, depending on the checked radio button.
 * Other handlers read its version and serial number, beep, set the baud rate, close it, or start
 * other screens. Every result goes through showMessage, which posts to mhandler so the text is
 * added on the UI thread at the top of the log panel.
 */
package com.example.mtreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.FileUtils;
import com.example.util.RootCmd;
import com.example.util.SerialPortFinder;
import com.example.util.SystemUtil;
import com.example.util.UsbDevPermission;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
    private static boolean LOAD_SO_FLAG = false;
    private Context mContext;
	/**
	 * Static, so one instance is shared by every MainActivity; each onCreate replaces it and
	 * onDestroy releases whichever is current.
	 */
	private static UsbDevPermission usbPermission;
	private EditText touchTimes; 
	private Spinner mCurrBaudSpinner;
	private RadioGroup radioDeviceTypeGroup;
	private LinearLayout llGroupMainShow = null;
	/**
	 * Holds the descriptor from the USB path; a negative value from getUsbFileDescriptor means it
	 * failed.
	 */
	private int m_device_fd = 0;
	private boolean b_connect_flag = false; //连接标志
		
	private Spinner mSerialPathSpinner;
	private Spinner mSmodeCtlSpinner;
	private Spinner mLedCtlSpinner;
	
	private SerialPortFinder mSerialPortFinder = new SerialPortFinder();
    private int defaultBaud = 115200;
    private String defaultSerialPath = "/dev/ttyS1";
    /**
     * Filled first by initCmdList and then by initView before a single chmodShell call; being a
     * HashSet it drops duplicate commands and keeps no insertion order.
     */
    private Set<String> chmodCmdString = new HashSet<String>();
    
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			//去掉应用程序的标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Window features must be requested before setContentView, so the no-title request has
			// to stay ahead of this call.
			setContentView(R.layout.activity_main);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       
		usbPermission = new UsbDevPermission(this);
		mContext= getApplicationContext(); 
		// initCmdList must run before initView, because initView sends the whole set, USB entries
		// included, to chmodShell.
		initCmdList();
		initView();
		getSystemMsg();
		FileUtils.getInstance(mContext).copyAssetsToSD("wltlib","wltlib");
	}

	/**
	 * Posts six lines in order; since mhandler inserts each at index 0, the SELinux line ends up
	 * lowest and the ROOT line on top.
	 */
	private void getSystemMsg() {
		String str = null;
		str = "SELinuxMode:"+ RootCmd.getSELinuxMode();
		showMessage(str, 1);
		str = "系统语言:" + SystemUtil.getSystemLanguage();
        showMessage(str, 1);
        str = "系统版本号:" + SystemUtil.getSystemVersion();
		showMessage(str, 1);
		str = "手机型号:" + SystemUtil.getSystemModel();
		showMessage(str, 1);
		str = "手机厂商:" + SystemUtil.getDeviceBrand();
		showMessage(str, 1);
		str = "ROOT:" + RootCmd.isRoot();
		showMessage(str, 1);
	}

	private void initView() {
		touchTimes = (EditText)findViewById(R.id.edit_touch_times);
		mCurrBaudSpinner  = (Spinner)findViewById(R.id.sp_CurrSerialbaud_list);
		mCurrBaudSpinner.setSelection(0);		
		llGroupMainShow = (LinearLayout)findViewById(R.id.svMainShow);
		radioDeviceTypeGroup = (RadioGroup)findViewById(R.id.Radio_DeviceType);
		String[] serials = null;
        try {
            // Any error from the finder is printed and swallowed, leaving serials null so the
            // default path is used instead.
            serials = mSerialPortFinder.getAllDevicesPath();            
        }
        catch (Throwable ex) {
            ex.printStackTrace();

        }
        if(serials != null){
            for(int i=0;i<serials.length;i++) {
                // Each found path becomes a chown to this uid, e.g. uid 10050 and /dev/ttyS3 give
                // "chown 10050 /dev/ttyS3;".
                String chmodSerial = "chown " + Process.myUid() + " " + serials[i] + ";";
                chmodCmdString.add(chmodSerial);
            }
            // chmodShell runs only when the finder returned a list, so with a null list the USB
            // commands from initCmdList are not sent either.
            RootCmd.chmodShell(chmodCmdString);
        }else{
        	// With no list the spinner offers only defaultSerialPath.
        	serials = new String[1];
        	serials[0] = defaultSerialPath;        	
        }
        mSerialPathSpinner = (Spinner)findViewById(R.id.sp_serialpath_list);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, serials);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
        mSerialPathSpinner.setAdapter(adapter);
       
	}

	 /**
	  * Returns the position of the first checked child; with nothing checked it also returns 0,
	  * which ConnectDevOnClick treats as USB. Every child is cast to RadioButton, so any other
	  * child type throws.
	  */
	 private int getDeviceIndex() {
         for (int i = 0; i < radioDeviceTypeGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton)radioDeviceTypeGroup.getChildAt(i);                
                if (rb.isChecked()) {
                        return i;
                }
         }
         return 0;
	 }
	 private int getBuad(int sBuad) {	
		int iBuad = 0;
		switch(sBuad){
		//Buad:576000, 460800, 230400, 115200, 57600, 38400, 19200, 9600 . 
		//index: 0      1        2       3       4       5      6      7
			case 576000: iBuad =0; break; 
			case 460800: iBuad =1; break;
			case 230400: iBuad =2; break;
			case 115200: iBuad =3; break;
			case 57600 : iBuad =4; break;
			case 38400 : iBuad =5; break;
			case 19200 : iBuad =6; break;
			case 9600  : iBuad =7; break;			
			default : iBuad =3; break;
		}
		 return iBuad;
	 }
	 /**
	  * Grants 755 on /dev and the USB bus folders and gives this uid ownership of the nodes under
	  * buses 001 to 005; these commands run later, from initView.
	  */
	 private void initCmdList() {
	        chmodCmdString.add("chmod 755 /dev/;");
	        chmodCmdString.add("chmod 755 /dev/bus/;");
	        chmodCmdString.add("chmod 755 /dev/bus/usb/;");
	        chmodCmdString.add("chmod 755 /dev/bus/usb/0*;");
	        chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/001/*;");
	        chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/002/*;");
	        chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/003/*;");
	        chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/004/*;");
	        chmodCmdString.add("chown " + Process.myUid() + " /dev/bus/usb/005/*;");
	        
	   }
	 public void ConnectDevOnClick(View view){	    
	    	 int st = 0;
	    	int index = 0;
	    	index = getDeviceIndex();	    	
	    	// Button 0 of the device-type group selects USB; any other selection opens a serial
	    	// port.
	    	if(index == 0) {
	    		//若是USB设备，通过Usb获取描述符
	    		//获取设备的文件描述符,如果为负值说明获取失败
				m_device_fd = usbPermission.getUsbFileDescriptor(0x23A4,0x219);
				if (m_device_fd < 0) {
					//尝试重新获取一次
					m_device_fd = usbPermission.getUsbFileDescriptor(0x23A4,0x219);
					if(m_device_fd <0){
					showMessage("获取USB设备描述符失败", 0);
					return;
					}
				}				
				//先判断selinux模式(Enforcing:强制,Permissive:宽容，disabled:不强制) 
				String retStr = RootCmd.getSELinuxMode();
				// Under Enforcing the native open also receives the USB device path; otherwise
				// only the descriptor is passed. trim() removes surrounding whitespace before the
				// comparison.
				if("Enforcing".equals(retStr.trim())){
					st = NativeFunc.mt8deviceopenusb(m_device_fd,usbPermission.getUsbDevPath());
					}
				else{
					st = NativeFunc.mt8deviceopen(m_device_fd);
					}
				
				// The open calls report success with a positive value, unlike the close, version,
				// beep and baud calls, where 0 means success.
				if(st > 0){
					b_connect_flag = true;	
					showMessage("打开端口成功", 1);	
				}else{
					showMessage("打开端口失败"+",st="+st, 0);		
				}				
	    	} else{
	    		//计算串口波特率和串口名
	    		int iBuad = 0;
	    		String tmp = mCurrBaudSpinner.getSelectedItem().toString().trim();
				// The spinner text is parsed directly, so an entry that is not a plain integer
				// throws NumberFormatException.
				iBuad = Integer.valueOf(tmp);
			    String comport = mSerialPathSpinner.getSelectedItem().toString().trim();
				if(comport.equals(""))
				{
					comport = defaultSerialPath;
				}
			 
	    		st =NativeFunc.mt8serialopen(comport, iBuad);	    		
				if(st > 0){
					b_connect_flag = true;	
					showMessage("打开端口成功", 1);		
				}else{
					showMessage("打开端口失败"+",ret="+st, 0);		
				}				
	    	}
	    }
		//关闭端口，串口和USB通用
	    public void DisconnectDevOnClick(View view){	    	 
			// Closes whichever port was opened, USB or serial.
			int st =NativeFunc.mt8deviceclose();
			if(st == 0){
				b_connect_flag = false;	
				showMessage("关闭端口成功", 1);	
			}
			else{
				showMessage("关闭端口失败" +",ret="+st, 0);
			}
	    }
	    //读设备版本号
	    public void ReaddevVerionOnClick(View view){	    
	    	 // 80-byte reply buffer; the native call writes the valid length into verlen[0].
	    	 byte[] verdata = new byte[(2+78)];
			 byte[] verlen = new byte[2];//接收版本信息的有效数据长度
			 String strr="";
			int st = NativeFunc.mt8deviceversion(1,verlen,verdata); 
			if(st==0){  
				byte[] tmp = new byte[70];
				// The first 17 bytes are skipped: with verlen[0] = 40, bytes 17 to 39 (23 bytes)
				// go into tmp. A length of 17 or less shows the whole buffer instead, and because
				// verlen[0] is a signed byte, lengths above 127 read as negative and take that
				// branch too.
				if((verlen[0]-17) > 0){
					System.arraycopy(verdata, 17, tmp, 0, verlen[0]-17);
					strr = new String(tmp);
				}
				else{
					strr = new String(verdata);
				}
				showMessage(strr, 1);
			}else{
				strr = "获取版本号失败"+",st="+st;
				showMessage(strr, 0);
			}
	    }
	  //读设备序列号
	    public void ReaddevSnrOnClick(View view){	    
	    	 byte[] verdata = new byte[(2+78)];
			 String strr="";
			// trim() strips the trailing zero bytes and spaces of the 80-byte buffer before
			// display, since it removes every character up to the space.
			int st = NativeFunc.mt8devicereadsnr(0x14,verdata); 
			if(st==0){  
				strr = new String(verdata).trim();				
				showMessage(strr, 1);
			}else{
				strr = "获取版本号失败"+",st="+st;
				showMessage(strr, 0);
			}
	    }

		/*
		       设备蜂鸣器
		*/
		public void DevBeepOnClick(View view){
			String str_in = "";
			int st = NativeFunc.mt8devicebeep(0x102,1);
			if(st==0){
				str_in = "设备蜂鸣成功";                  
				showMessage(str_in, 1);
                }else{
	            str_in = "设备蜂鸣失败"+",st="+st;
		        showMessage(str_in, 0);
	                 }
            }

		/*
		     设置串口波特率
		*/
		public void SetBaudOnClick(View view){
			String str_in = "";
			int iBuad = 0;
    		// Uses the same spinner as the serial open, so the device receives the baud currently
    		// shown there.
    		String tmp = mCurrBaudSpinner.getSelectedItem().toString().trim();
			  iBuad = Integer.valueOf(tmp);
			int st = NativeFunc.mt8devicesetbaud(0, iBuad);
			if(st==0){
				str_in = "设置波特率成功";                  
				showMessage(str_in, 1);
                }else{
	            str_in = "设置波特率失败"+",st="+st;
		        showMessage(str_in, 0);
	                 }
            }


    /**
     * This handler and the three after it only start their screens; none checks whether a port is
     * open.
     */
    public void CardOperaOnClick(View view) {
        Intent intent = new Intent(this, CardOperaActivity.class);
        startActivity(intent);
    }

	public void IDCOperaOnClick(View view){
		Intent intent = new Intent(this,IDCCardActivity.class);
		startActivity(intent);
	}

	public void KeyboardOperaOnClick(View view){
		Intent intent = new Intent(this, KeyboardActivity.class);
		startActivity(intent);
	}

	public void StateCheckOnClick(View view){
		Intent intent = new Intent(this, CheckStateActivity.class);
		startActivity(intent);
	}
    /*
       界面显示操作结果
    */
    public void  showMessage(String str,int Flag){
    	
		//通过mhandler.sendMessage(msg)发送消息，由mhandler获取并显示到UI
		    Message msg = new Message();
             // what carries the colour flag read by mhandler: 0 shows red error text, 1 blue
             // result text.
             msg.obj = str;
		    msg.what = Flag;
	        mhandler.sendMessage(msg);
	        try {
	            // The calling thread pauses 5 ms after each post, so getSystemMsg's six messages
	            // cost about 30 ms.
	            Thread.sleep(5);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
    }
	
	//接收消息并将其显示到界面上，最多保留50条
		Handler mhandler = new Handler() {
		        public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        // Once more than 50 views exist the panel is emptied before adding, so it grows to
		        // 51 lines and the next message leaves just one.
		        if(llGroupMainShow.getChildCount()>50){
		            llGroupMainShow.removeAllViews();
		        }
		        String str = (String)(msg.obj);	
		        // Each view is built with the application context kept in mContext, not the
		        // activity.
		        TextView g_showtv = new TextView(mContext);
		        g_showtv.setText(str);		      
		        g_showtv.setTextSize(14);
		        switch(msg.what){
		        case 0:
		        	g_showtv.setTextColor(Color.RED);
		        	// Index 0 puts the newest message at the top.
		        	llGroupMainShow.addView(g_showtv, 0);
		            break;
		        case 1:
		        	g_showtv.setTextColor(Color.BLUE);
		        	llGroupMainShow.addView(g_showtv, 0);
		            break;
		        case 2:
		           
		            break;
		        case 3:
		           
		            break;
		        default:
		            break;
		        }
		        super.handleMessage(msg);
		    }
		};
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		    // Inflate the menu; this adds items to the action bar if it is present.
		    getMenuInflater().inflate(R.menu.main, menu);
		    return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle action bar item clicks here.
		    int id = item.getItemId();
		    if (id == R.id.action_settings) {
		        return true;
		    }
		    return super.onOptionsItemSelected(item);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the shared UsbDevPermission instance when this activity is destroyed.
			if ( usbPermission != null ) {
				usbPermission.unUsbDevPermission();
			}
		}
}
