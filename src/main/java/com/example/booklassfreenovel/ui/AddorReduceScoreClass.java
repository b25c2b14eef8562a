/*
 * Updates points, reading coins, reading records and counters in a database over JDBC. Each public
 * method starts its own background thread, takes a connection from OperateSQLUnite and reports
 * failures only by printing the stack trace, so callers get no result or error back. Amounts and
 * counts are passed and stored as strings and converted with Integer.valueOf for the arithmetic.
 * The balance-changing methods first insert a signed history row into bao_pointsrecord. They then
 * read, recompute and write the customer's value in bao_customer, locking the row between read and
 * write. addorReduceScore_AToB chains two such calls.
 */
package com.example.booklassfreenovel.ui;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 积分与阅读币增减的操作类
 */
public class AddorReduceScoreClass {

    //阅读积分操作：只插入一条积分记录
    public void addorReduceScore_InsertRecord(String customerID, String content,
                                                 String score_value, String score_flag){
        // The method returns as soon as the thread starts, before the insert is done, and a
        // failure is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                String id = OperateSQLUnite.get_CurrentId();
                String createDatetime = OperateSQLUnite.get_CurrentDateTime();
                String createDatetimeShow = OperateSQLUnite.get_CurrentDateTime_showAM();
                try{
                    String sqlstr="insert into bao_pointsrecord (id, customerID, point, content, status," +
                            "createDatetime, type, createDatetimeShow) values(?,?,?,?,?,?,?,?)";
                    PreparedStatement statement= conn.prepareStatement(sqlstr);
                    statement.setString(1, id);
                    statement.setString(2, customerID);
                    // Flag "1" adds a plus sign and any other value a minus, so score_value "5"
                    // becomes "+5" or "-5" in the point column.
                    if(score_flag.equals("1")){  //增加积分
                        statement.setString(3, "+"+score_value);  //表示积分
                    }else{  //减少积分
                        statement.setString(3, "-"+score_value);  //表示积分
                    }
                    // This check runs after the sign is set and overrides it, so "0" is stored
                    // without a sign whatever the flag; "00" still gets one.
                    if(score_value.equals("0")){  //避免出现积分为0时却出现+-积分标志  0积分标志清零
                        statement.setString(3, "0");  //表示积分
                    }
                    statement.setString(4, content);
                    // status and type (column 7) are fixed at "1" in every bao_pointsrecord insert
                    // in this class.
                    statement.setString(5, "1");
                    statement.setString(6, createDatetime);
                    statement.setString(7, "1");
                    statement.setString(8, createDatetimeShow);

                    //  执行SQL语句
                    statement.executeUpdate();
                    //  关闭数据库
                    statement.close();
                    conn.close();

                }catch (SQLException e) {
                    e.printStackTrace();
                    // On error the connection goes to closeAllUpdate_ConnPst with no statement,
                    // since the close calls above were not reached.
                    OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);  //出错时也关闭连接
                }
            }
        }).start();
    }

    //阅读币操作：插入记录并更新阅读币
    public void addorReduceScore_BookMoney(String customerID, String content,
                                           String score_value, String score_flag){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                String id = OperateSQLUnite.get_CurrentId();
                String createDatetime = OperateSQLUnite.get_CurrentDateTime();
                String createDatetimeShow = OperateSQLUnite.get_CurrentDateTime_showAM();
                // Both default to "0". A missing, null or empty bookmoney counts as 0, and a flag
                // other than "1" or "2" writes "0" as the new balance.
                String OldScore = "0";
                String NewScore="0";
                try{
                    String sqlstr="insert into bao_pointsrecord (id, customerID, point, content, status," +
                            "createDatetime, type, createDatetimeShow) values(?,?,?,?,?,?,?,?)";
                    PreparedStatement statement= conn.prepareStatement(sqlstr);
                    statement.setString(1, id);
                    statement.setString(2, customerID);
                    if(score_flag.equals("1")){  //增加积分
                        statement.setString(3, "+"+score_value);  //表示积分
                    }else{  //减少积分
                        statement.setString(3, "-"+score_value);  //表示积分
                    }
                    if(score_value.equals("0")){  //避免出现积分为0时却出现+-积分标志  0积分标志清零
                        statement.setString(3, "0");  //表示积分
                    }
                    statement.setString(4, content);
                    statement.setString(5, "1");
                    statement.setString(6, createDatetime);
                    statement.setString(7, "1");
                    statement.setString(8, createDatetimeShow);

                    //  执行SQL语句
                    statement.executeUpdate();

                    conn.setAutoCommit(false);  //查询到更新之间锁住该用户，同时的改动不会互相覆盖
                    // FOR UPDATE holds the customer's row until commit, so a second thread
                    // changing the same balance waits for this one.
                    String sqlCheckScore = "SELECT bookmoney FROM bao_customer WHERE customerID=? FOR UPDATE";
                    PreparedStatement statement_1 = conn.prepareStatement(sqlCheckScore);  //先查询原来的积分
                    statement_1.setString(1, customerID);
                    ResultSet resultSet = statement_1.executeQuery();
                    // Only the first matching row is read; the loop breaks after one.
                    while (resultSet.next()) {
                        String old_Score=resultSet.getString(1);
                        if(old_Score!=null && !old_Score.equals("")){
                            OldScore = old_Score; //获取原来存在的分数
                        }
                        break;
                    }

                    if(score_flag.equals("1")){ //如果是增加积分
                        // Example: stored "120" with score_value "30" gives "150" for flag "1". A
                        // non-numeric string throws NumberFormatException, which this catch does
                        // not handle, though the finally block still runs.
                        NewScore = String.valueOf(Integer.valueOf(OldScore)+Integer.valueOf(score_value));
                    }else if(score_flag.equals("2")){
                        // Subtraction has no lower bound, so "10" minus "30" writes "-20".
                        NewScore = String.valueOf(Integer.valueOf(OldScore)-Integer.valueOf(score_value));
                    }

                    //更新SQL语句
                    final String Str_update = "update bao_customer SET bookmoney=?   where customerID=?  ";

                    final PreparedStatement preState_update = conn.prepareStatement(Str_update);
                    preState_update.setString(1, NewScore);
                    preState_update.setString(2, customerID);
                    preState_update.executeUpdate();
                    // The commit ends the transaction and releases the row lock taken by FOR
                    // UPDATE.
                    conn.commit();

                    statement.close();
                    preState_update.close();

                    conn.close(); //记得关闭连接

                }catch (SQLException e) {
                    e.printStackTrace();
                }finally {
                    OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);  //出错时也关闭连接，未提交的改动回滚
                }
            }
        }).start();
    }

    //查询积分，查询在后台线程中进行，结果不参与返回值
    public Boolean addorReduceScore_CheckHasEnoughScore(String customerID,String scoreNeeded){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                try{
                    String sqlCheckScore = "SELECT score FROM bao_customer WHERE customerID=? ";
                    PreparedStatement pstStatement = conn.prepareStatement(sqlCheckScore);
                    pstStatement.setString(1, customerID);
                    ResultSet resultSet = pstStatement.executeQuery();
                    while (resultSet.next()) {
                        String old_Score=resultSet.getString(1);
                        break;
                    }
                    pstStatement.close();
                    conn.close();  //记得关闭连接

                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Callers get true whatever the customer's score is and whether or not the query succeeds.
        return true;
    }

    /**
     * Keeps one reading position per bookID and customerID pair. An existing row is updated in
     * place, otherwise a row is inserted, with the current time stored in two formats.
     */
    public void update_customerReadRecord(String customer_ID,String book_ID,String book_sections,String reading_persent){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();

                // Both times are taken once, before the lookup, so either branch stores the same
                // moment; the display form comes from get_CurrentDateTime_showAM_2, not the
                // _showAM helper used for points records.
                String Createdatetime= OperateSQLUnite.get_CurrentDateTime();
                String CreatedatetimeShow = OperateSQLUnite.get_CurrentDateTime_showAM_2();
                //查询记录
                try{
                    String sqlCheckHasRecord = "SELECT id FROM bao_readingrecord WHERE bookID=?" +
                            " AND customerID=? ";
                    PreparedStatement statement_1 = conn.prepareStatement(sqlCheckHasRecord);
                    statement_1.setString(1, book_ID);
                    statement_1.setString(2, customer_ID);
                    ResultSet resultSet = statement_1.executeQuery();
                    if(resultSet.next()){ //有的话就更新记录，没有的话就添加一条
                        //更新SQL语句
                        final String Str_update = "update bao_readingrecord SET bookSections=?," +
                                "createdatetime=?,createdatetimeShow=? ," +
                                "bookPersent=?  where bookID=? AND customerID=?  ";

                        // The WHERE clause matches the same pair the lookup used, so every row for
                        // that pair is updated, not only the one found.
                        final PreparedStatement preState_update = conn.prepareStatement(Str_update);
                        preState_update.setString(1, book_sections);
                        preState_update.setString(2, Createdatetime);
                        preState_update.setString(3, CreatedatetimeShow);
                        preState_update.setString(4, reading_persent);
                        preState_update.setString(5, book_ID);
                        preState_update.setString(6, customer_ID);
                        preState_update.executeUpdate();
                        preState_update.close();
                    }else{
                        //添加一条记录
                        String id = OperateSQLUnite.get_CurrentId();
                        String sqlStre="insert into bao_readingrecord (id,bookID,customerID,bookSections," +
                                "bookPersent,createdatetime,createdatetimeShow) values(?,?,?,?,?,?,?)";
                        PreparedStatement staten= conn.prepareStatement(sqlStre);

                        staten.setString(1, id);
                        staten.setString(2, book_ID);
                        staten.setString(3, customer_ID);
                        staten.setString(4, book_sections);
                        staten.setString(5, reading_persent);
                        staten.setString(6, Createdatetime);
                        staten.setString(7, CreatedatetimeShow);

                        staten.executeUpdate();  //  执行SQL语句
                        staten.close();
                    }

                    conn.close();  //记得关闭连接
                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void addOrReduce_Book_Count(String book_ID,String book_section_Count,String book_section_Count_Flag){
        // A null or empty book id returns at once, without starting a thread.
        if(book_ID==null){
            return;
        }
        if(book_ID.equals("")){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // If no bao_book row matches, the update below also matches nothing. If the stored
                // wordNum is null, adding sets it to book_section_Count and subtracting sets it to
                // "0".
                String book_SectionCount="1"; //原来的数值
                String updateDialCount = "1"; //更新后的数值
                //查询记录
                try{
                    String sqlReadNumber = "SELECT wordNum FROM bao_book WHERE bookID=? ";
                    PreparedStatement statement_1 = conn.prepareStatement(sqlReadNumber);
                    statement_1.setString(1, book_ID);
                    ResultSet resultSet = statement_1.executeQuery();
                    if(resultSet.next()){
                        book_SectionCount=resultSet.getString(1);
                    }
                    // Flag "1" adds and "2" subtracts, so wordNum "3000" with count "500" becomes
                    // "3500" or "2500". Any other flag writes the default "1".
                    if(book_section_Count_Flag.equals("1")){
                        if(book_SectionCount==null){
                            updateDialCount = book_section_Count;
                        }else{
                            updateDialCount = String.valueOf(Integer.valueOf(book_SectionCount)+Integer.valueOf(book_section_Count));
                        }
                    }else if(book_section_Count_Flag.equals("2")){
                        if(book_SectionCount==null){
                            updateDialCount = "0";
                        }else{
                            updateDialCount = String.valueOf(Integer.valueOf(book_SectionCount)-Integer.valueOf(book_section_Count));
                        }
                    }

                    //更新SQL语句
                    final String Str_update = "UPDATE bao_book SET wordNum=?" +
                            " WHERE bookID=?  ";
                    final PreparedStatement preState_update = conn.prepareStatement(Str_update);
                    preState_update.setString(1, updateDialCount);
                    preState_update.setString(2, book_ID);
                    preState_update.executeUpdate();
                    preState_update.close();

                    conn.close();  //记得关闭连接

                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public void add_AD_DialCount(String AD_Addr){
        if(AD_Addr==null){
            return;
        }
        if(AD_Addr.equals("")){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                // The flag lets the update run only when a bao_basemessage row exists for this
                // address; with no row, nothing is written.
                Boolean hasReadNumber = false; //是否查询到阅读次数
                String old_DialCount="1"; //原来的阅读次数
                String updateDialCount = "1"; //更新的阅读次数
                //查询记录
                try{
                    String sqlReadNumber = "SELECT readnumber FROM bao_basemessage WHERE subjectAddr=? ";
                    PreparedStatement statement_1 = conn.prepareStatement(sqlReadNumber);
                    statement_1.setString(1, AD_Addr);
                    ResultSet resultSet = statement_1.executeQuery();
                    if(resultSet.next()){
                        old_DialCount=resultSet.getString(1);
                        hasReadNumber = true;
                    }

                    if(hasReadNumber){ //查询的到的话增加一次阅读次数
                        // A null readnumber restarts the count at "1"; otherwise it rises by one,
                        // so "41" becomes "42".
                        if(old_DialCount==null){
                            updateDialCount = "1";
                        }else{
                            updateDialCount = String.valueOf(Integer.valueOf(old_DialCount)+1);
                        }

                        //更新SQL语句
                        final String Str_update = "UPDATE bao_basemessage SET readnumber=?" +
                                " WHERE subjectAddr=?  ";
                        final PreparedStatement preState_update = conn.prepareStatement(Str_update);
                        preState_update.setString(1, updateDialCount);
                        preState_update.setString(2, AD_Addr);
                        preState_update.executeUpdate();
                        preState_update.close();
                    }
                    resultSet.close();

                    conn.close(); // 记得关闭连接
                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void add_Book_DialCount(String book_ID){
        if(book_ID==null){
            return;
        }
        if(book_ID.equals("")){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();

                // The update below runs even when no row is found. The default "1" then gives "2",
                // but the UPDATE matches no row.
                String old_DialCount="1"; //原来的阅读次数
                String updateDialCount = "1"; //更新的阅读次数
                //查询记录
                try{
                    String sqlReadNumber = "SELECT clickNum FROM bao_book WHERE bookID=? ";
                    PreparedStatement statement_1 = conn.prepareStatement(sqlReadNumber);
                    statement_1.setString(1, book_ID);
                    ResultSet resultSet = statement_1.executeQuery();
                    if(resultSet.next()){
                        old_DialCount=resultSet.getString(1);
                    }

                    // A null clickNum becomes "1"; otherwise one is added, so "9" becomes "10".
                    if(old_DialCount==null){
                        updateDialCount = "1";
                    }else{
                        updateDialCount = String.valueOf(Integer.valueOf(old_DialCount)+1);
                    }

                    //更新SQL语句
                    final String Str_update = "UPDATE bao_book SET clickNum=?" +
                            " WHERE bookID=?  ";
                    final PreparedStatement preState_update = conn.prepareStatement(Str_update);
                    preState_update.setString(1, updateDialCount);
                    preState_update.setString(2, book_ID);
                    preState_update.executeUpdate();
                    preState_update.close();
                    conn.close(); //记得关闭连接

                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //阅读积分操作：插入积分记录并更新积分
    public void addorReduceScore(String customerID, String content,
                                   String score_value, String score_flag){
        // A null or empty customerID returns before any thread starts, so no history row is
        // written and no score changes.
        if(customerID==null){
            return;
        }
        if(customerID.length()==0){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                String id = OperateSQLUnite.get_CurrentId();
                String createDatetime = OperateSQLUnite.get_CurrentDateTime();
                String createDatetimeShow = OperateSQLUnite.get_CurrentDateTime_showAM();
                // If no customer row matches, the update below changes nothing. A flag other than
                // "1" or "2" leaves NewScore at "1", which is then written as the score.
                String OldScore = "1";
                String NewScore="1";
                    try{
                        String sqlstr="insert into bao_pointsrecord (id, customerID, point, content, status," +
                                "createDatetime, type, createDatetimeShow) values(?,?,?,?,?,?,?,?)";
                        PreparedStatement statement= conn.prepareStatement(sqlstr);
                        statement.setString(1, id);
                        statement.setString(2, customerID);
                        if(score_flag.equals("1")){  //增加积分
                            statement.setString(3, "+"+score_value);  //表示积分
                        }else{  //减少积分
                            statement.setString(3, "-"+score_value);  //表示积分
                        }
                        if(score_value.equals("0")){  //避免出现积分为0时却出现+-积分标志  0积分标志清零
                            statement.setString(3, "0");  //表示积分
                        }
                        statement.setString(4, content);
                        statement.setString(5, "1");
                        statement.setString(6, createDatetime);
                        statement.setString(7, "1");
                        statement.setString(8, createDatetimeShow);

                        //  执行SQL语句
                        statement.executeUpdate();

                        conn.setAutoCommit(false);  //查询到更新之间锁住该用户，同时的改动不会互相覆盖
                        String sqlCheckScore = "SELECT score FROM bao_customer WHERE customerID=? FOR UPDATE";
                        PreparedStatement statement_1 = conn.prepareStatement(sqlCheckScore);  //先查询原来的积分
                        statement_1.setString(1, customerID);
                        ResultSet resultSet = statement_1.executeQuery();
                        while (resultSet.next()) {
                            OldScore = resultSet.getString(1); //获取原来存在的分数
                            if(OldScore==null){
                                OldScore = "0";  //积分为空时按0计算
                            }
                            break;
                        }

                        if(score_flag.equals("1")){ //如果是增加积分
                            // Example: score "200" with score_value "15" gives "215" for flag "1"
                            // and "185" for flag "2". An empty stored score is not mapped to 0
                            // here, so Integer.valueOf throws.
                            NewScore = String.valueOf(Integer.valueOf(OldScore)+Integer.valueOf(score_value));
                        }else if(score_flag.equals("2")){
                            NewScore = String.valueOf(Integer.valueOf(OldScore)-Integer.valueOf(score_value));
                        }

                        //更新SQL语句
                        final String Str_update = "update bao_customer SET score=?   where customerID=?  ";

                        final PreparedStatement preState_update = conn.prepareStatement(Str_update);
                        preState_update.setString(1, NewScore);
                        preState_update.setString(2, customerID);
                        preState_update.executeUpdate();
                        conn.commit();

                        statement.close();
                        preState_update.close();
                        conn.close(); //记得关闭连接
                    }catch (SQLException e) {
                        e.printStackTrace();
                    }finally {
                        OperateSQLUnite.closeAllUpdate_ConnPst(conn, null);  //出错时也关闭连接，未提交的改动回滚
                    }
            }
        }).start();
    }

    //阅读积分操作  为A账户减少积分，为作品作者B账户增加积分
    public void addorReduceScore_AToB(String customer_ID, String bookID_works,String contentA,String contentB,
                                                 String score_valueA, String score_valueB){
         // This thread only looks up the book's writer. Each addorReduceScore call starts its own
         // thread with its own getConn connection, so the credit and the debit run independently,
         // in no fixed order, and one can succeed while the other fails.
         new Thread(new Runnable() {
            @Override
            public void run() {
                Connection conn = OperateSQLUnite.getConn();
                //先查询作品的作者
                try{
                    String sqlWriterID = "";
                    String sqlCheckScore = "SELECT writerID from bao_book WHERE bookID=?  ";
                    PreparedStatement pstStatement = conn.prepareStatement(sqlCheckScore);
                    pstStatement.setString(1, bookID_works);
                    ResultSet resultSet = pstStatement.executeQuery();
                    // Only the first writerID row is used; if the book is not found, sqlWriterID
                    // stays empty and no credit is made.
                    while (resultSet.next()) {
                        sqlWriterID=resultSet.getString(1);
                        break;
                    }

                    if (sqlWriterID!=null&&sqlWriterID.length()>0) {    //作品有作者时给作者账户增加积分
                        // Flag "1" makes addorReduceScore add score_valueB to the writer's score.
                        addorReduceScore(sqlWriterID, contentB, score_valueB, "1");  //增加
                    }

                    // The reader is debited even when no writer was found; flag "2" subtracts
                    // score_valueA.
                    addorReduceScore(customer_ID, contentA, score_valueA, "2");  //减少

                    pstStatement.close();
                    conn.close();   //断开连接
                }catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
