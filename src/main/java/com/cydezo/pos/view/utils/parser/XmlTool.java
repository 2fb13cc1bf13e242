/*
 * Saves and loads a list of Setting records as XML. writeXML turns the list into a string with
 * writeToString and writes it to a file path with writeToXml; readXml parses such a file back into
 * a list with a pull parser. Each setting element holds six child elements, indexId, merId,
 * termId, wayBillTPDU, wayBillIP and wayBillPort, and readXml matches the same names. Write
 * failures are logged and reported as null or false, while readXml lets file and parse errors
 * reach the caller.
 */
package com.cydezo.pos.view.utils.parser;

import android.content.Context;
import android.util.Xml;

import com.selderix.pos.utils.log.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Description:XML格式化<br>
 */
public class XmlTool {

    public static boolean writeXML(Context context,List<Setting> list,String savePath){
        //用于将对象转换为xml字符串
        String str_xml=null;
        //调用下面的方法将list转换为xml字符串 保存到str_xml
        str_xml = writeToString(list);
        // A null string means serialisation failed and was already logged, so no file is written.
        if (str_xml == null) {
            return false;
        }
        //调用下面写文件的方法将字符串写入文件，第三个参数是文件路径
        return  writeToXml(context,str_xml,savePath);
    }

    /**
     * 执行完后，xml文本将会保存到StringWriter中
     * @param sets 要序列化的list对象
     * @return 序列化后的xml文本
     */
    public static String writeToString(List<Setting> sets){
        //得到XmlSerializer对象
        XmlSerializer serializer= Xml.newSerializer();
        //声明一个StringWriter对象
        StringWriter writer=new StringWriter();
        try {
            //设置xml文档的输出目标和字符编码方式，此时会自动为xml文档生成声明
            serializer.setOutput(writer);
            // The second argument marks the document as standalone in the XML declaration.
            serializer.startDocument("utf-8",true);

            //写开始标签settings  第一个参数是 namespace(命名空间)
            serializer.startTag("","settings");

            //遍历list中的每个setting对象
            for(Setting s : sets){
                //开始 setting标签
                serializer.startTag("","setting");
                //开始 indexId标签
                serializer.startTag("","indexId");
                //在标签indexId中放入调用setting对象的getIndexId方法取出的值
                serializer.text(String.valueOf(s.getIndexId()));
                //结束indexId标签
                serializer.endTag("","indexId");
                //后面操作参考上面 indexId标签注释
                serializer.startTag("","merId");
                // An exception at any point, for example from a Setting getter, abandons the whole
                // document and returns null, so a partial list is never returned.
                serializer.text(s.getMerId());
                serializer.endTag("","merId");

                serializer.startTag("","termId");
                serializer.text(s.getTermId());
                serializer.endTag("","termId");

                serializer.startTag("","wayBillTPDU");
                serializer.text(s.getWayBillTPDU());
                serializer.endTag("","wayBillTPDU");

                serializer.startTag("","wayBillIP");
                serializer.text(s.getWayBillIP());
                serializer.endTag("","wayBillIP");

                serializer.startTag("","wayBillPort");
                serializer.text(s.getWayBillPort());
                serializer.endTag("","wayBillPort");

                serializer.endTag("","setting");
            }

            //结束 settings标签
            serializer.endTag("","settings");
            //结束xml文档
            serializer.endDocument();
        } catch (Exception e) {
            Log.printLog(e.toString());
            return null;
        }
        //最后返回字符串writer
        return writer.toString();
    }


    public static boolean writeToXml(Context context,String str, String savePath) {
        boolean temp = false;
        try {
            // Overwrites any existing file at savePath; true is returned only after both the write
            // and the close succeed.
            FileOutputStream fos = new FileOutputStream(savePath);
            fos.write(str.getBytes());
            fos.close();
            temp = true;
        } catch (Exception e) {
            Log.printLog(e.toString());
        }

        return temp;
    }

    public static boolean isExist(Context context,String fileName) throws Exception{
        FileInputStream fs = null;
        boolean flag = false;
        try {
            // Looks in the app's private files directory by name, not at a full path like the
            // other methods. A missing file throws FileNotFoundException, which is caught, so the
            // result is false.
            fs = context.openFileInput(fileName);
            if(fs!=null){
                flag  = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    public static List<Setting> readXml(Context context,String filePath) throws Exception {
         List<Setting> sets= null;
        Setting set=null;
        // filePath is a full path here; a missing file throws to the caller.
        FileInputStream is= new FileInputStream(filePath);
        //创建XmlPullParser解析器
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is,"UTF-8");
        //获取事件类型
        int eventCode=parser.getEventType();
        // Loops until the end of the document; if no settings start tag appears, the method
        // returns null rather than an empty list.
        while (eventCode!=XmlPullParser.END_DOCUMENT){
            switch (eventCode){
                case XmlPullParser.START_TAG:
                    //判断当前标签是否是settings标签
                    if(parser.getName().equals("settings")){
                        //实例化泛型list对象
                        sets = new ArrayList<Setting>();
                    }
                    //判断当前标签是否是setting标签
                    else if(parser.getName().equals("setting")){
                        //实例化setting对象
                        set = new Setting();
                    }
                    //判断当前标签是否是indexId标签
                    else if(parser.getName().equals("indexId")){
                        //将尖括号之间的值通过setIndexId方法赋值给indexId
                        set.setIndexId(Integer.parseInt(parser.nextText()));
                    }
                    else if(parser.getName().equals("merId")){
                        set.setMerId(parser.nextText());
                    }
                    else if(parser.getName().equals("termId")){
                        set.setTermId(parser.nextText());
                    }
                    //判断当前标签是否是wayBillTPDU标签
                    else if(parser.getName().equals("wayBillTPDU")){
                        set.setWayBillTPDU(parser.nextText());
                    }
                    //判断当前标签是否是wayBillIP标签
                    else if(parser.getName().equals("wayBillIP")){
                        set.setWayBillIP(parser.nextText());
                    }
                    else if(parser.getName().equals("wayBillPort")){
                        set.setWayBillPort(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    //判断当前标签是否是setting标签
                    if(parser.getName().equals("setting")){
                        //结束setting标签时候，将setting对象放到sets的list集合中
                        sets.add(set);
                    }
                    break;
                default:
                    break;
            }
            eventCode = parser.next();
        }
        //最后返回sets
        return sets;
    }
}
