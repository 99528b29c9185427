import com.example.pm10_sdk_demo.Pm10Xd;

/**
 * Stands in for the H5 page's side of the PM10 calls until the plugin joins them: listen() sets
 * Pm10Xd.mOnListener to one that prints each call it gets ("pm10: OnConnected 连接成功 2").
 */
public class Pm10Page {
    public static String listen() {
        Pm10Xd.mOnListener = new Pm10Xd.OnListener() {
            public void OnConnected(String msg, int size) {
                System.out.println("pm10: OnConnected " + msg + " " + size);
            }

            public void OnOneDadaEnd(String msg, int index) {
                System.out.println("pm10: OnOneDadaEnd " + index + " " + msg);
            }

            public void OnDadaEnd(String msg) {
                System.out.println("pm10: OnDadaEnd " + msg);
            }

            public void OnDisConnected(String msg) {
                System.out.println("pm10: OnDisConnected " + msg);
            }

            public void OnLog(String msg) {
                System.out.println("pm10: OnLog " + msg);
            }
        };
        return "listening";
    }
}
