/*
 * Wires a TextCallback to a TextLineReader and overrides none of the UUID getters.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

public class TextDevice extends HFBase {
    public interface TextCallback{
        void onTextLine(String t1,String t2,String t3);
    }
    public TextDevice(TextCallback callback, IOReaderSender ioReaderSender){
        delegate=new TextLineReader(callback, ioReaderSender);

    }
}
