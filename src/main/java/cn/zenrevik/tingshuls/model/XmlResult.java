/*
 * Result of an XML fetch: content, file, error message and a connection return code; toString
 * prints only the file and the code.
 */
package cn.zenrevik.tingshuls.model;

import java.io.File;

public class XmlResult {
    public String xmlContent;
    public File xmlFile;
    public String errorMsg;
    public int connRet;

    @Override
    public final String toString() {
        return "mXmlFile: " + xmlFile + "; connRet: " + connRet;
    }
}
