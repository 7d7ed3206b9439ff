/*
 * Reads a plist-style XML resource through the given XmlResourceParser and turns each dict into a
 * map from its key texts to their string texts. Two flags track state: text seen while a key is
 * open becomes the pending key, and the next text after a string start stores the pair and resets
 * both flags. Each closing dict adds the current map to the result and starts a new one, in the
 * order the dicts close.
 */
package card.baby.com.flashcards;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductsPlistParsing {

		Context context;
		XmlResourceParser parser;
		 
		public  ProductsPlistParsing(Context ctx,XmlResourceParser parse)
		{
			context=ctx;
			parser=parse;
		}


/**
 * Consumes the parser from its current event to the end of the document, so a second call on the
 * same parser returns an empty list. On a parse or read error the trace is printed and the maps
 * finished so far are returned.
 */
public  List<HashMap<String,String>>  getProductsPlistValues()
{
	
String stringvalue = null;
	
	  String keyString=null;
	                int event = 0;
	                boolean keytag=false,valuetag=false;
	                	  // Pairs read after the last closing dict stay in this map and are not
	                	  // returned.
	                	  HashMap<String, String> hashmap=new HashMap<String, String>();

	                List<HashMap<String,String>> listResult = new ArrayList<HashMap<String,String>>();

	                try {
	                event = parser.getEventType();
	                while (event != XmlPullParser.END_DOCUMENT) {
	                    switch (event) {
	                    case XmlPullParser.START_TAG:
	                    	if(parser.getName().equals("key"))
	                    	{
	                    		keytag=true;
	                    		valuetag=false;
	                    	}
	                    	 if(parser.getName().equals("string"))
	                    	{
	                    		valuetag=true;
	                    	}	                    	
	                        break;
	                    case XmlPullParser.TEXT:
	                    	if(keytag && !valuetag)
	                    	{
	                   
	                    		keyString=parser.getText();
	                    		
	                    	}
	                    	if(valuetag && keytag){
	                    		
	                    		stringvalue= parser.getText();
	                    		// A key repeated within one dict overwrites its earlier value.
	                    		hashmap.put(keyString, stringvalue);
	                    		
	                    		valuetag=false;
	                    		keytag=false;

	                    	}
	                        break;
	                    case XmlPullParser.END_TAG:
	                        if(parser.getName().equals("dict"))
	                        {	
	                        	 System.out.println("end tag");
	                        	listResult.add(hashmap);
	                        	 System.out.println(listResult.size() + "size" );
	                        	 hashmap=new HashMap<String, String>();
	                        }
	                        break;
	                    default:
	                        break;
	                    }
	                    event = parser.next();
	                }
	                }
	                
	                catch (XmlPullParserException e) {
	                    e.printStackTrace();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            

	return listResult;
}

}
