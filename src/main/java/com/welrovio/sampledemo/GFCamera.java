/*
 * Wraps the library Camera for one device: its name, UID, view credentials, a per-instance random
 * UUID that the app uses as its key, and the list of streams the device reports. Each GF* request
 * method sends one IO-control command on channel 0 and returns 0 at once. Replies arrive later
 * through receiveIOCtrlData, because the constructor registers the object as its own listener.
 * That handler fills the stream list from the supported-stream reply, starts each stream's
 * channel, and counts alarm starts. The get...Supported methods each read one bit of the channel
 * service type.
 */
package com.welrovio.sampledemo;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GFCamera extends Camera
        implements IRegisterIOTCListener  {
    /**
     * These flags are latched, so mEventCount grows once when an alarm starts rather than once for
     * every repeated report.
     */
    private boolean bIsIOAlarm;
    private boolean bIsMotionDetected;
    /**
     * Counts motion and IO alarm starts since construction or the last resetEventCount call.
     */
    private int mEventCount = 0;
    public int mVideoQuality = -1;
    public int mVideoFlip = -1;
    public int mEnvMode = -1;
    public int mRecordType = -1;
    public int mMotionDetection = -1;
    public int mLedIRcutMode = -1;
    public int mSDStatus = -1;
    public String mTimezone = "";
    public int LastAudioMode;
    public int mRebootFlag = 0;
    /**
     * Generated once per object, so two GFCamera objects with the same UID still get different
     * keys. ClsCamera5d matches session callbacks to DeviceList entries by this string.
     */
    private UUID mUUID = UUID.randomUUID();
    private String mName;
    private String mUID;
    private String mPwd;
    private String mAcc;
    /**
     * Filled only from the supported-stream reply and emptied on disconnect. It is synchronized
     * because replies arrive on the library's callback thread while getSupportedStream may read
     * from another thread.
     */
    private List<AVIOCTRLDEFs.SStreamDef> mStreamDefs;
    
      public GFCamera(String name, String strDID, String view_acc, String view_pwd) 
      {
        // The list is assigned before the object registers itself, so any callback after
        // registration finds it non-null.
        this.mStreamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
        this.mName = name;
        this.mUID = strDID;
        this.mAcc = view_acc;
        this.mPwd = view_pwd;
        // Self-registration lets this object parse stream and event replies whatever other
        // listeners, such as ClsCamera5d, are also registered.
        this.registerIOTCListener(this);
      }

      public void connect(String uid)
      {
        // The UID is stored after super.connect, so getUID reports the UID last passed to connect
        // even if it differs from the one given to the constructor.
        super.connect(uid);
        this.mUID = uid;
      }

      public void connect(String uid, String sid)
      {
        super.connect(uid, sid);
        this.mUID = uid;
      }

      public void disconnect()
      {
        super.disconnect();
        // Emptying the streams on disconnect stops getSupportedStream from reporting the previous
        // session's streams until a new reply arrives.
        this.mStreamDefs.clear();
      }

      public String getUUID()
      {
        return this.mUUID.toString();
      }

      public String getName()
      {
        return this.mName;
      }

      public void setName(String name)
      {
        this.mName = name;
      }

      public String getUID()
      {
        return this.mUID;
      }

      public int getmSID()
      {
        // mSID is a field inherited from Camera.
        return this.mSID;
      }

      public int getbResend()
      {
        return 0;
      }

      public String getPassword()
      {
        return this.mPwd;
      }

      public void resetEventCount()
      {
        this.mEventCount = 0;
      }

      public int getEventCount()
      {
        return this.mEventCount;
      }

      public int getRecvFrmPreSec()
      {
        return 0;
      }

      public int getDispFrmPreSec()
      {
        return 0;
      }
         /*
           * 
           * Function: Set Transparent Channel Operation
           */
          public int GFSetTranparentChannelReq(final String Cmd) {
             // The command string goes into the library's set-request packet with fixed extra
             // arguments. No reply to this command is parsed in this class, so the 0 returned says
             // nothing about the device's answer.
             this.sendIOCtrl(0, 13233,
                     AVIOCTRLDEFs.LightSMGTranparentSetReq.parseContent(0, Cmd, 8));
             return 0;
          }
         /*
           * 
           * Function: Get Transparent Channel Operation
           */
          public int GFGetTranparentChannelReq(final String Cmd) {
             // Same pattern as the set request, with an extra fixed argument. Any response has to
             // be handled by another listener.
             this.sendIOCtrl(0, 13241,
                     AVIOCTRLDEFs.LightSMGTranparentGetReq.parseContent(
                             0, Cmd, 8, 4));
             return 0;
          }
         /*
           * 
           * Function:  System Restore factory settings
           */
          public int GFSetSystemResetReq(){
             this.sendIOCtrl(0, 13235,
                     AVIOCTRLDEFs.LightSMGResetSystemReq.parseContent(0));
             return 0;
          }

         /*
           * 
           * Function: Reboot device
           */
          public int GFReboot() {
             this.sendIOCtrl(0, 32772,
                     AVIOCTRLDEFs.LightSMGRebootSystemReq.parseContent(0));
             return 0;
          }
          /*
           * 
           * Function: Get device information Operation
           */
          public int GFGetDvsInfo(){
             // Sends the same request Get5dCamera issues right after start, so callers can repeat
             // it to refresh device information.
             this.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
                     AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
             return 0;
          }
          /*
           * 
           * Function: Get WIFI list
           */
          public int GFGetWiFiListReq(){
             this.sendIOCtrl(0, 832,
                     AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
             return 0;
          }
          /*
           * 
           * Function: Get move detection status
           */
          public int GFGetMotionDetectionReq(){
             this.sendIOCtrl(0, 806,
                     AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
             return 0;
          }

         /*
           * 
           * Function: Get DVS ENV mode operation
           */
          public int GFGetDvsEevmodeReq(){
             this.sendIOCtrl(0, 866,
                     AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
             return 0;
          }

         /*
           * 
           * Function: Get DVS IRcut LED status
           */
          public int GFGetDvsIRcutLedReq(){
             this.sendIOCtrl(0, 16398,
                     AVIOCTRLDEFs.SMsgAVIoctrlGetIRcutLedReq.parseContent(0));
             return 0;
          }

         /*
           * 
           * Function:  Get DVS system WIFI LED status
           */
          public int GFGetDvsSysWiFiLedReq() {
             this.sendIOCtrl(0, 32818,
                     AVIOCTRLDEFs.SMsgAVIoctrlGetSysWiFiLedReq.parseContent(0));
             return 0;
          }

         /*
           * 
           * Function: Get DVS Record mode 
           */
          public int GFGetDvsRecrodingModeReq(){
             this.sendIOCtrl(0, 786,
                     AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
             return 0;
          }

         /*
           * 
           * Function: SD card format
           */
          public int GFFormatSDcard(){
             this.sendIOCtrl(0, 896,
                     AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
             return 0;
          }
         /*
           * 
           * Function: 获取视觉翻转状态 
           */
          public int GFGetVideoFlipReq() {
              return 0;
          }
         /*
           * 
           * Function: 获取当前设备的视频质量 
           */
          public int GFGetVideoQualityReq() {
              return 0;
          }

          // 查询检测
          public int GFGetAreaMotionReq() {
              this.sendIOCtrl(0, 8709,
                      AVIOCTRLDEFs.LightSMGGetMDMotionReq.parseContent(1));
              return 0;
          }

         //设定检测
          public int GFSetAreaMotionReq(int mSensitivity, int StartX,
                                        int StartY, int Width, int Height, int boolenable) {
              // Sensitivity, the detection rectangle (start X and Y, width, height) and the enable
              // flag all go in one request. GFGetAreaMotionReq's reply is not parsed here.
              this.sendIOCtrl(0, 8711,
                      AVIOCTRLDEFs.LightSMGSetMDMotionReq.parseContent(1,
                              mSensitivity, StartX, StartY, Width, Height, boolenable));
              return 0;
          }
        //Zoom in mirror
         public  int GFZoomIn()
         {
           // The zoom, focus and PTZ methods all send command 4097 with the same payload layout.
           // They differ only in the first byte, and GFPTZStop sends 0 there. The remaining bytes
           // are the same in every call.
           this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)23, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
           return 0;
         }
 
         //Zoom out mirror
          public  int GFZoomOut()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)24, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }
          
          //Focus in mirror
          public  int GFFocusIn()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)25, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }


          //Focus out mirror
          public  int GFFocusOut()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)26, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }
          
          /************ PTZ**********/
          //PTZ stop
          public  int GFPTZStop()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)0, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }

          //PTZ turn left
          public  int GFPTZLeft()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)3, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }

          //PTZ turn right
          public  int GFPTZRight()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)6, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }

          //PTZ Move up
          public  int GFPTZUp()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)1, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }

          //PTZ Move down
         public int GFPTZDown() {
             this.sendIOCtrl(0,
                     4097,
                     AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent(
                             (byte) 2,
                             (byte) 8, (byte) 0, (byte) 0, (byte) 0,
                             (byte) 0));
             return 0;
         }
          
          //PTZ Auto
          public  int GFPTZAuto()
          {
            this.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmdQAF100.parseContent((byte)36, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0));
            return 0;
          }
          //设置声音音量
         public int GFSetSoundVolumeReq(int mSoundIn, int mSoundOut){
             // Input and output volumes are sent together in one request, so changing one means
             // passing the current value of the other.
             this.sendIOCtrl(0, 8782,
                     AVIOCTRLDEFs.SMsgAVIoctrlSetSoundVolumeReq.parseContent(0,mSoundIn,mSoundOut));
             return 0;
         }
          //获取INFO 信息等命令
          public int GFGetDvsOSDReq() {
              this.sendIOCtrl(0, 8705,
                      AVIOCTRLDEFs.SMsgAVIoctrlGetOSDReq.parseContent());
              return 0;
          }

          public AVIOCTRLDEFs.SStreamDef[] getSupportedStream()
      {
        // Copies the synchronized list into a new array, so callers can't change mStreamDefs
        // through the result. The array is empty before any stream reply and after disconnect.
        AVIOCTRLDEFs.SStreamDef[] retStreamDefs = new AVIOCTRLDEFs.SStreamDef[this.mStreamDefs.size()];
        for (int i = 0; i < retStreamDefs.length; i++) {
          retStreamDefs[i] = this.mStreamDefs.get(i);
        }
        return retStreamDefs;
      }

      public boolean getAudioInSupported(int avChannel)
      {
        // Each of these checks reads the inherited channel service type and reports support when
        // its bit is clear. For example, opt = 2052 (2048 + 4) makes getPanTiltSupported and
        // getMultiStreamSupported false and the others true.
        long opt = getChannelServiceType(avChannel);
        return (opt & 1L) == 0L;
      }

      public boolean getAudioOutSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 2L) == 0L;
      }

      public boolean getPanTiltSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 4L) == 0L;
      }

      public boolean getEventListSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 8L) == 0L;
      }

      public boolean getPlaybackSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 16L) == 0L;
      }

      public boolean getWiFiSettingSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 32L) == 0L;
      }

      public boolean getEventSettingSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 64L) == 0L;
      }

      public boolean getRecordSettingSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 128L) == 0L;
      }

      public boolean getSDCardFormatSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 256L) == 0L;
      }

      public boolean getVideoFlipSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 512L) == 0L;
      }

      public boolean getEnvironmentModeSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 1024L) == 0L;
      }

      public boolean getMultiStreamSupported(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 2048L) == 0L;
      }

      public int getAudioOutEncodingFormat(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        // Bit 4096 selects between two format codes: if it is set, the result is 139; if it is
        // clear, it is 141.
        if ((opt & 4096L) != 0L) {
          return 139;
        }
        return 141;
      }

      public boolean getVideoQualitySettingSupport(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 8192L) == 0L;
      }

      public boolean getDeviceInfoSupport(int avChannel)
      {
        long opt = getChannelServiceType(avChannel);
        return (opt & 16384L) == 0L;
      }

        public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
        {
            // supported stream list response
            if (avIOCtrlMsgType == 809)
            {
                // The list is cleared before validation, so a null reply or one shorter than 4
                // bytes leaves it empty rather than keeping old entries.
                mStreamDefs.clear();
                if (data == null || data.length < 4)
                {
                    return;
                }
                // The reply is a 4-byte little-endian count followed by 8-byte stream records, and
                // the count is capped by what the data actually holds. For example, 28 bytes allow
                // (28 - 4) / 8 = 3 records, so a claimed count of 5 reads 3, and a negative count
                // reads none.
                int number = Packet.byteArrayToInt_Little(data, 0);
                number = Math.min(number, (data.length - 4) / 8);
                // Records are stored and started only for replies on channel 0 when the
                // multi-stream bit is clear; otherwise the list stays empty.
                if ((avChannel == 0) && (getMultiStreamSupported(0)))
                {
                    for (int i = 0; i < number; i++)
                    {
                        byte[] buf = new byte[8];
                        // Record i starts at offset 4 + 8 * i, so the second record spans bytes 12
                        // to 19.
                        System.arraycopy(data, i * buf.length + 4, buf, 0,
                                buf.length);
                        AVIOCTRLDEFs.SStreamDef streamDef = new AVIOCTRLDEFs.SStreamDef(buf);

                        mStreamDefs.add(streamDef);
                        // Each reported stream's channel is started through the calling camera
                        // with the stored view credentials.
                        camera.start(streamDef.channel, mAcc, mPwd);
                    }
                }
            }
            // event report
            else if (avIOCtrlMsgType == 8191)
            {
                // The event code is read as a little-endian int from byte offset 12 of the event
                // report.
                int event = Packet.byteArrayToInt_Little(data, 12);
                if (event == AVIOCTRLDEFs.AVIOCTRL_EVENT_MOTIONDECT)
                {
                    // The count rises only when the flag goes from false to true. Three motion
                    // reports in a row add 1; after an event-4 report clears the flag, the next
                    // motion report adds 1 again. Events 6 and IO alarms work the same way.
                    if (!bIsMotionDetected) mEventCount++;
                    bIsMotionDetected = true;
                }
                else if (event == 4)
                {
                    bIsMotionDetected = false;
                }
                else if (event == AVIOCTRLDEFs.AVIOCTRL_EVENT_IOALARM)
                {
                    if (!bIsIOAlarm) mEventCount++;
                    bIsIOAlarm = true;
                }
                else if (event == 6)
                {
                    bIsIOAlarm = false;
                }
            }
        }

        public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
        {
        }

        public void receiveFrameDataForHardDecord(Camera camera, int avChannel, Bitmap bmp, int width, int height)
        {
        }

        public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
        {
        }

        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
        {
        }

        public void receiveSessionInfo(Camera camera, int resultCode)
        {
        }
    }
