package com.dratetro.dms.broker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * What the tests share: jobs put in a store, the Broker web service, and the programs as processes.
 */
public class TestSupport
{
    /**
     * Inserts rows of (JOB_ID, USER_ID, SERVICE_ID, STATE) into the store's JOBS.
     */
    public static void InsertJobs(BrokerStore store, String values) throws SQLException
    {
        String path = store.getIStorePath();
        // The "jdbc:" prefix marks the PostgreSQL URL; otherwise it is a HyperSQL file path. The
        // credentials are fixed to dms/dms and SA rather than read from the system properties.
        Connection connection = path.startsWith("jdbc:") ? DriverManager.getConnection(path, "dms", "dms")
                : DriverManager.getConnection("jdbc:hsqldb:file:" + path, "SA", "");
        try
        {
            // values is pasted in as SQL text: one or more parenthesised tuples in column order.
            connection.createStatement().executeUpdate("INSERT INTO JOBS VALUES " + values);
        }
        finally
        {
            connection.close();
        }
    }

    /**
     * Posts the operation to the Broker web service; answers the HTTP status, a space and the body.
     */
    public static String Soap(String operation) throws IOException
    {
        return Post("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + operation + "</soap:Body></soap:Envelope>");
    }

    /**
     * Posts the request to the Broker web service; answers the HTTP status, a space and the body.
     */
    public static String Post(String request) throws IOException
    {
        // The program under test must already be serving on localhost port 8080.
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:8080/Broker/").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        http.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        int status = http.getResponseCode();
        // HttpURLConnection throws from getInputStream on an error status, so a 500 body is read
        // from the error stream.
        InputStream body = (status == 200) ? http.getInputStream() : http.getErrorStream();
        return status + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The message that AddProvider answers over HTTP.
     */
    public static String AddProvider(String serviceID, String providerID) throws IOException
    {
        String answer = Soap("<AddProvider><serviceID>" + serviceID + "</serviceID><providerID>" + providerID
                + "</providerID><computerID>pc</computerID><userID>u</userID></AddProvider>");
        // 8 is the length of "<return>". A fault has no return element, so this throws
        // StringIndexOutOfBoundsException.
        return answer.substring(answer.indexOf("<return>") + 8, answer.indexOf("</return>"));
    }

    public static void WaitForHelpPage() throws InterruptedException
    {
        // This tries up to 600 times at 100 ms, about 60 seconds. A refused connection while the
        // server starts counts as not ready yet.
        for (int i = 0; i < 600; i++)
        {
            try
            {
                URL page = new URL("http://localhost:8080/Help/DMSHelp/IDH_Broker.html");
                if (((HttpURLConnection) page.openConnection()).getResponseCode() == 200)
                {
                    return;
                }
            }
            catch (IOException e)
            {
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The web server did not serve the help page");
    }

    /**
     * Starts the program with that home folder, its output going to output.log there.
     */
    public static Process Start(String mainClass, File home) throws IOException
    {
        // The program runs on the test's own Java and classpath. user.home sends its ini files to
        // the temporary folder, and stderr is merged into output.log so a test can read a fatal
        // message.
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), mainClass)
                .redirectErrorStream(true).redirectOutput(new File(home, "output.log")).start();
    }
}
