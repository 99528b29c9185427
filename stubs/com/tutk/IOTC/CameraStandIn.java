// Stand-in for the P2P camera device itself (the real one sits behind the SDK's native P2P
// libraries). It reads the camera data file named by the setting "tutk.camera.file":
// {"cameras":[{"uid","ip","port","account","password","mode","serviceType","deviceInfo":{model,
// vendor,version,total,free},"wifi":[{ssid,mode,enctype,signal,status}],"envMode","recordMode",
// "motion","videoMode","quality","audioCodec","streams":[{index,channel}],"events":[{time,type}],
// "playbackChannel","light":{cmd:text},"frame":{width,height,fps,color}}]},
// answers each IOCtrl request with the reply the camera would send (request type + 1, the
// camera's own little-endian structs), keeps what the set requests change for the session, draws
// the video frames and answers the LAN search.
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the camera's side of a session from a JSON file instead of a real device: cameras()
 * rereads the file named by the system property on every call, find() and searchLAN() pick entries
 * from it, answer() turns each IOCtrl request into replies built from one camera's entry and
 * writes set requests back into that entry in memory only, and frame() paints a flat-coloured
 * bitmap with a caption where a device would send encoded video.
 */
class CameraStandIn {
    private final Camera mCamera;
    private final JSONObject mDevice;

    CameraStandIn(Camera camera, JSONObject device) {
        mCamera = camera;
        mDevice = device;
    }

    /**
     * With the property unset, or the file unreadable or malformed, there are no cameras, so
     * find() gives null and searchLAN() an empty array instead of failing.
     */
    static JSONArray cameras() {
        String file = System.getProperty("tutk.camera.file");
        if (file == null) {
            return new JSONArray();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getJSONArray("cameras");
        } catch (Exception e) {
            System.out.println("camera stand-in: cannot read " + file + ": " + e);
            return new JSONArray();
        }
    }

    static JSONObject find(String uid) {
        JSONArray cameras = cameras();
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject camera = cameras.optJSONObject(i);
            if (camera.optString("uid").equalsIgnoreCase(uid)) {
                return camera;
            }
        }
        return null;
    }

    static st_LanSearchInfo[] searchLAN() {
        JSONArray cameras = cameras();
        List<st_LanSearchInfo> found = new ArrayList<>();
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject camera = cameras.optJSONObject(i);
            // No network traffic is involved: an entry counts as found on the LAN when it has an
            // ip and its online flag is absent or true.
            if (camera.optBoolean("online", true) && camera.has("ip")) {
                st_LanSearchInfo info = new st_LanSearchInfo();
                byte[] uid = camera.optString("uid").getBytes();
                byte[] ip = camera.optString("ip").getBytes();
                System.arraycopy(uid, 0, info.UID, 0, Math.min(uid.length, info.UID.length));
                System.arraycopy(ip, 0, info.IP, 0, Math.min(ip.length, info.IP.length));
                info.port = camera.optInt("port");
                found.add(info);
            }
        }
        return found.toArray(new st_LanSearchInfo[0]);
    }

    /** The replies to one request, each {type, payload}. */
    List<Object[]> answer(AVChannel channel, int type, byte[] data) {
        System.out.println("camera stand-in " + mCamera.mDevUID + ": IOCtrl " + type + " [" + Camera.getHex(data, data.length) + "]"
                + (type == 13233 || type == 13241 ? " " + text(data, 4, data.length - 4) : ""));
        List<Object[]> replies = new ArrayList<>();
        try {
            switch (type) {
                case 808: {
                    JSONArray streams = array("streams");
                    byte[] out = new byte[4 + streams.length() * 8];
                    putInt(out, 0, streams.length());
                    for (int i = 0; i < streams.length(); i++) {
                        putShort(out, 4 + i * 8, streams.getJSONObject(i).getInt("index"));
                        putShort(out, 6 + i * 8, streams.getJSONObject(i).getInt("channel"));
                    }
                    replies.add(new Object[]{809, out});
                    break;
                }
                case 810:
                    replies.add(new Object[]{811, ints(channel.getChannel(), mDevice.optInt("audioCodec", 139))});
                    break;
                case 816: {
                    JSONObject info = mDevice.optJSONObject("deviceInfo") != null ? mDevice.optJSONObject("deviceInfo") : new JSONObject();
                    byte[] out = new byte[56];
                    putText(out, 0, info.optString("model"), 16);
                    putText(out, 16, info.optString("vendor"), 16);
                    putInt(out, 32, info.optInt("version"));
                    putInt(out, 36, channel.getChannel());
                    putInt(out, 40, info.optInt("total"));
                    putInt(out, 44, info.optInt("free"));
                    replies.add(new Object[]{817, out});
                    break;
                }
                case 832: {
                    JSONArray wifi = array("wifi");
                    byte[] out = new byte[4 + wifi.length() * 36];
                    putInt(out, 0, wifi.length());
                    for (int i = 0; i < wifi.length(); i++) {
                        JSONObject ap = wifi.getJSONObject(i);
                        int at = 4 + i * 36;
                        putText(out, at, ap.getString("ssid"), 32);
                        out[at + 32] = (byte) ap.optInt("mode", 1);
                        out[at + 33] = (byte) ap.optInt("enctype");
                        out[at + 34] = (byte) ap.optInt("signal");
                        out[at + 35] = (byte) ap.optInt("status");
                    }
                    replies.add(new Object[]{833, out});
                    break;
                }
                case 834: {
                    String ssid = text(data, 0, 32);
                    JSONArray wifi = array("wifi");
                    int result = -1;
                    for (int i = 0; i < wifi.length(); i++) {
                        boolean chosen = wifi.getJSONObject(i).getString("ssid").equals(ssid);
                        wifi.getJSONObject(i).put("status", chosen ? 1 : 0);
                        result = chosen ? 0 : result;
                    }
                    replies.add(new Object[]{835, ints(result, 0)});
                    break;
                }
                case 818: {
                    boolean same = text(data, 0, 32).equals(mDevice.optString("password"));
                    if (same) {
                        mDevice.put("password", text(data, 32, 32));
                    }
                    replies.add(new Object[]{819, ints(same ? 0 : -1, 0)});
                    break;
                }
                case 786:
                    replies.add(new Object[]{787, ints(channel(data), mDevice.optInt("recordMode"), 0)});
                    break;
                case 784:
                    mDevice.put("recordMode", Packet.byteArrayToInt_Little(data, 4));
                    replies.add(new Object[]{785, ints(0, 0)});
                    break;
                case 806:
                    replies.add(new Object[]{807, ints(channel(data), mDevice.optInt("motion"))});
                    break;
                case 804:
                    mDevice.put("motion", Packet.byteArrayToInt_Little(data, 4));
                    replies.add(new Object[]{805, ints(0, 0)});
                    break;
                case 866:
                    replies.add(new Object[]{867, withByte(ints(channel(data), 0), 4, mDevice.optInt("envMode"))});
                    break;
                case 864:
                    mDevice.put("envMode", data[4]);
                    replies.add(new Object[]{865, ints(channel(data), 0)});
                    break;
                case 882:
                    replies.add(new Object[]{883, withByte(ints(channel(data), 0), 4, mDevice.optInt("videoMode"))});
                    break;
                case 800:
                    mDevice.put("quality", data[4]);
                    replies.add(new Object[]{801, ints(0, 0)});
                    break;
                case 896: {
                    JSONObject info = mDevice.optJSONObject("deviceInfo");
                    if (info != null) {
                        info.put("free", info.optInt("total"));
                    }
                    replies.add(new Object[]{897, ints(channel(data), info == null ? -1 : 0)});
                    break;
                }
                case 792:
                    replies.add(new Object[]{793, events(data)});
                    break;
                case 794: {
                    int command = Packet.byteArrayToInt_Little(data, 4);
                    int result = command == 16 ? mDevice.optInt("playbackChannel", 8) : 0;
                    replies.add(new Object[]{795, ints(command, result, 0)});
                    break;
                }
                case 13241: {
                    JSONObject light = mDevice.optJSONObject("light");
                    String cmd = text(data, 4, data.length - 8);
                    String status = light == null ? "" : light.optString(cmd);
                    replies.add(new Object[]{13242, status.getBytes(StandardCharsets.US_ASCII)});
                    break;
                }
                // Any request type not handled above is acknowledged with type + 1 and two zero
                // ints, for example 900 gets 901 with eight zero bytes.
                default:
                    replies.add(new Object[]{type + 1, ints(0, 0)});
                    break;
            }
        } catch (JSONException e) {
            System.out.println("camera stand-in: bad camera data: " + e);
        }
        return replies;
    }

    /** Events found between the request's start and end times, in one packet. */
    private byte[] events(byte[] request) throws JSONException {
        long start = new AVIOCTRLDEFs.STimeDay(slice(request, 4)).getTimeInMillis();
        long end = new AVIOCTRLDEFs.STimeDay(slice(request, 12)).getTimeInMillis();
        int wanted = request[20];
        JSONArray all = array("events");
        List<byte[]> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = 0; i < all.length(); i++) {
            JSONObject event = all.getJSONObject(i);
            long time;
            try {
                time = format.parse(event.getString("time")).getTime();
            } catch (ParseException e) {
                continue;
            }
            int kind = event.optInt("type", 1);
            if (time >= start && time <= end && (wanted == 0 || wanted == kind)) {
                byte[] one = new byte[12];
                System.arraycopy(AVIOCTRLDEFs.STimeDay.parseContent(time), 0, one, 0, 8);
                one[8] = (byte) kind;
                found.add(one);
            }
        }
        byte[] out = new byte[12 + found.size() * 12];
        putInt(out, 0, channel(request));
        putInt(out, 4, found.size());
        out[9] = 1;
        out[10] = (byte) found.size();
        for (int i = 0; i < found.size(); i++) {
            System.arraycopy(found.get(i), 0, out, 12 + i * 12, 12);
        }
        return out;
    }

    /** A frame of the channel: the camera's colour with its UID, channel and frame number. */
    Bitmap frame(int channel, int number) {
        // The frame is drawn, not decoded: one colour over a bitmap of 640x360 by default, with a
        // second colour on the playback channel (8 by default), and the UID, channel and frame
        // number written at mid-height.
        JSONObject frame = mDevice.optJSONObject("frame") != null ? mDevice.optJSONObject("frame") : new JSONObject();
        Bitmap bitmap = Bitmap.createBitmap(frame.optInt("width", 640), frame.optInt("height", 360), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor(channel == mDevice.optInt("playbackChannel", 8)
                ? frame.optString("playbackColor", "#5a3d7a") : frame.optString("color", "#2a6f97")));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(bitmap.getHeight() / 12f);
        new Canvas(bitmap).drawText(mCamera.mDevUID + "  CH" + channel + "  #" + number, 20, bitmap.getHeight() / 2f, paint);
        return bitmap;
    }

    private JSONArray array(String name) {
        JSONArray array = mDevice.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }

    private static int channel(byte[] request) {
        return request.length >= 4 ? Packet.byteArrayToInt_Little(request, 0) : 0;
    }

    private static byte[] slice(byte[] data, int offset) {
        byte[] out = new byte[8];
        System.arraycopy(data, offset, out, 0, 8);
        return out;
    }

    private static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            putInt(out, i * 4, values[i]);
        }
        return out;
    }

    private static byte[] withByte(byte[] out, int offset, int value) {
        out[offset] = (byte) value;
        return out;
    }

    private static void putInt(byte[] out, int offset, int value) {
        System.arraycopy(Packet.intToByteArray_Little(value), 0, out, offset, 4);
    }

    private static void putShort(byte[] out, int offset, int value) {
        System.arraycopy(Packet.shortToByteArray_Little((short) value), 0, out, offset, 2);
    }

    private static void putText(byte[] out, int offset, String text, int size) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, out, offset, Math.min(bytes.length, size - 1));
    }

    private static String text(byte[] data, int offset, int size) {
        int end = offset;
        while (end < offset + size && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, Math.max(0, end - offset), StandardCharsets.UTF_8);
    }
}
