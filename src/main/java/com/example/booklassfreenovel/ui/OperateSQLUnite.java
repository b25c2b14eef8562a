/*
 * Holds the MySQL connection settings and static helpers. getConn opens a new JDBC connection per
 * call, the close helpers release one, and the remaining methods format the current time or build
 * ids from it plus a random number. Callers own each connection and must close it themselves.
 */
package com.example.booklassfreenovel.ui;

import android.annotation.SuppressLint;

import com.mysql.jdbc.ResultSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 公共类，连接数据库，以及把一些数据库操作放在单独模块中，简化主程序
 *  url为连接数据库的地址， user为用户名， password为SQL密码，
 *
 */
public class OperateSQLUnite {
    /**
     * Read once from the db.url system property at class load, falling back to the built-in
     * address when the property is unset.
     */
    private static String url=System.getProperty("db.url", "jdbc:mysql://203.0.113.10:3306/book800800?characterEncoding=utf-8");
    private static String user="root";
    private static String password="YOUR_DB_PASSWORD";

    private static String driver="com.mysql.jdbc.Driver";

    //将连接对象放入方法中，调用方法获得连接对象
    public static Connection getConn(){
        Connection con;
        try {
            // Loading the driver class registers it with DriverManager before the connection is
            // requested.
            Class.forName(driver);
            con= DriverManager.getConnection(url, user, password);
            return con;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Any failure is only printed, so callers get null rather than an exception.
        return null;
    }

    public static String get_CurrentDateTime_showAM_2() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm a",Locale.getDefault());
        return df.format(new Date());
    }
    // 获取系统当前时间，style显示样式
    public static String get_CurrentDateTime_showAM() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm a",Locale.getDefault());
        return df.format(new Date());
    }
    // 获取系统当前时间，style显示样式
    public static String get_CurrentDateTime_showAM_OnDuration() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("HH:mm a",Locale.getDefault());
        return df.format(new Date());
    }
    // 获取系统当前时间，格式 yyyyMMddHHmmss
    public static String get_CurrentDateTime() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
        return df.format(new Date());
    }
    //简单显示， 获取系统当前时间，格式 MM月dd日 HH:mm:ss
    public static String get_CurrentDateTime_Nearly() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm:ss",Locale.getDefault());
        return df.format(new Date());
    }
    public static String get_CurrentDateString() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
        return df.format(new Date());

    }
    // 系统时间加随机数，截取前18位作为编号
    public static String get_CurrentId() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
        // The cast to long before abs makes Integer.MIN_VALUE positive, and the product, at most
        // about 1.4e15, fits in a long. For example, nextInt 3 gives 2000097; appended to the
        // 14-digit timestamp that makes 21 characters, cut to 18.
        return (df.format(new Date())+ Math.abs((long) new Random().nextInt()) *666699).substring(0, 18);

    }
    // 月份+随机数，截取前8位
    public static String get_CurrentIdRandom_8w() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("MM",Locale.getDefault());
        // Month digits then the product, cut to 8: nextInt 2 gives 1333998222, so the result is
        // the month followed by 133399.
        return (df.format(new Date())+ Math.abs((long) new Random().nextInt()) *666999111).substring(0, 8);

    }
    // 月份+随机数，截取前10位
    public static String get_CurrentIdRandom_10w() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("MM",Locale.getDefault());
        // Built like the 8-character form but cut to 10, so with nextInt 2 the month is followed
        // by 13339982.
        return (df.format(new Date())+ Math.abs((long) new Random().nextInt()) *666999111).substring(0, 10);

    }

    // 关闭插入或更新的连接资源
    public static void closeAllUpdate_ConnPst(Connection con,PreparedStatement pstmt)
    {
        // Each resource is null-checked and closed in its own try, so a null connection from
        // getConn or a failed close does not skip the other close.
        if(null != con)
        {
            try{
                con.close();
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
        if(null != pstmt)
        {
            try{
                pstmt.close();
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
    }
    // 关闭查询的连接资源
    public static void closeAllQuary_ConnRs(Connection con, ResultSet rs)
    {
        if(null != con)
        {
            try{
                con.close();
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
        if(null != rs)
        {
            try{
                rs.close();
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
    }
}
