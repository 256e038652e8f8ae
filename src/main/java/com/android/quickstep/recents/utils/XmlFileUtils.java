/*
 * Parses a flat XML list whose root element is packagenames and whose children are item elements,
 * returning the text of each item in document order. readXmlData reads from a byte array and
 * passes parse and I/O errors on to the caller. readXmlDatas opens a named asset through the given
 * Context, catches any exception and returns whatever items were read before it.
 */
package com.android.quickstep.recents.utils;

import android.content.Context;

import com.android.launcher3.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlFileUtils {

    private static final String TAG = "XmlFileUtils";

    /**
     * Throws XmlPullParserException when the root is not packagenames, a child is not item, or an
     * item holds nested elements; the stream is closed in every case.
     */
    public static List<String> readXmlData(byte[] cache) throws IOException, XmlPullParserException {
        List<String> encodingList = new ArrayList<String>();
        InputStream inputStream = new ByteArrayInputStream(cache);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser;
            parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            //读取到XML数据的根节点
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "packagenames");
            //读找离它最近的起始或者结束标签
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                // The loop ends when nextTag reaches the packagenames end tag instead of a start
                // tag, and any other element name fails this check.
                parser.require(XmlPullParser.START_TAG, null, "item");
                //添加内容到集合对象
                encodingList.add(parser.nextText());
                //这个if判断很重要，利用到parser.nextTag()具体看doc
                if (parser.getEventType() != XmlPullParser.END_TAG) {
                    parser.nextTag();
                }
                // Confirms the parser sits on the item end tag, so the next nextTag moves to the
                // following item or to the closing root.
                parser.require(XmlPullParser.END_TAG, null, "item");
            }
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "close error");
                }
            }
        }
        return encodingList;
    }

    //解析assets中的XML文件，获取item内容列表
    public static ArrayList<String> readXmlDatas(Context context, String xmlName) {
        // The result is empty when the asset is missing or the XML is bad before the first item.
        // Items parsed before an error are kept, since the exception is only printed.
        ArrayList<String> names = new ArrayList<>();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(xmlName);
            //实例化XmlPullParserFactory对象为发现XmlPullParser做好准备
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser;
            parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            //读取到XML数据的根节点
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "packagenames");
            //读找离它最近的起始或者结束标签
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "item");
                //添加内容到集合对象
                names.add(parser.nextText());
                //这个if判断很重要，利用到parser.nextTag()具体看doc
                if (parser.getEventType() != XmlPullParser.END_TAG) {
                    parser.nextTag();
                }
                parser.require(XmlPullParser.END_TAG, null, "item");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // inputStream stays null when opening the asset failed, so the close step is skipped.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "close error");
                }
            }
        }
        return names;
    }
}
