/*
 * Converts a string to GZIP bytes and back, using one charset held in a static field for both
 * directions; compress encodes the text and gzips it, and unCompress reads the gzip stream in
 * 256-byte chunks until end of stream, then decodes with the same charset.
 */
package com.pelvaro.expresspda.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Description:GZIP 压缩与解压工具类。
 */
public class CompressUtil {
    private static String encode = "utf-8";

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        // Although this is an instance method, it changes the static charset, so every later
        // compress and unCompress call in the process uses the new value.
        CompressUtil.encode = encode;
    }

    public static byte[] compress(String str) throws IOException {

        ByteArrayOutputStream o = new ByteArrayOutputStream(); // 源数据压缩后保存对象
        GZIPOutputStream g = new GZIPOutputStream(o); // 压缩输出流

        g.write(str.getBytes(encode));// 压缩并写入压缩后的数据

        // Closing writes the gzip trailer; reading the buffer before this would give incomplete
        // data.
        g.close(); // 关闭对应的输出流
        return o.toByteArray(); // 压缩后的结果数据
    }

    public static String unCompress(byte[] bs) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();// 保存源数据对象
        ByteArrayInputStream i = new ByteArrayInputStream(bs); // 读取压缩数据
        GZIPInputStream g = new GZIPInputStream(i); // 解压输入流
        byte[] bb = new byte[256]; // 读取缓冲区

        while (true) {
            int n = g.read(bb);
            if (n < 0) {
                return o.toString(encode);// 解压后的源数据
            } else {
                o.write(bb, 0, n);
            }
        }
    }

}
