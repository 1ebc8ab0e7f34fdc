/*
 * Parses each POST body as namespace-aware XML, takes the first element inside the envelope's
 * Body, and dispatches on its local name to the broker that GlobalBrokerCore holds. The result
 * string comes back escaped inside a nameResponse/return element with status 200. Parse errors, a
 * non-numeric purgemap, an empty Body and an unknown operation become a soap:Client fault with
 * status 500. Child and Argument match direct children by local name only, so the namespaces of
 * the operation and its arguments are not checked.
 */
package com.dratetro.dms.broker.soap;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.GlobalBrokerCore;
import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.ProviderInfo;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The Broker's web service: SOAP 1.1 over HTTP POST. The first element inside the Body
 * names the operation (AddProvider, PurgeJobs); its child elements are the arguments.
 * A request with a document type declaration, which SOAP 1.1 does not allow, is refused.
 * It works on the running broker, with the rules of the mode that started.
 */
public class brokerSoapServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    private static final Logger s_logger = Logger.getLogger(brokerSoapServlet.class.getPackage().getName());

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // With this parser feature set, parse throws a SAXException on any DOCTYPE, so
            // entities declared in the request are never expanded; a parser without the feature
            // throws ParserConfigurationException, which becomes a fault.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element envelope = factory.newDocumentBuilder().parse(request.getInputStream()).getDocumentElement();
            // Child returns null for a null parent, so a missing Body also ends in the null check
            // below rather than a NullPointerException.
            Element operation = Child(Child(envelope, "Body"), null);
            if (operation == null)
            {
                throw new IllegalArgumentException("The SOAP Body names no operation");
            }
            String name = operation.getLocalName();
            // The caller's remote address becomes the provider's ConnectionID.
            String result = Call(name, operation, request.getRemoteAddr());
            // The response element echoes the operation name: PurgeJobs answers with
            // PurgeJobsResponse.
            Answer(response, HttpServletResponse.SC_OK,
                    "<" + name + "Response><return>" + Escape(result) + "</return></" + name + "Response>");
        }
        catch (SAXException e)
        {
            Fault(response, "The request is not XML: " + e.getMessage());
        }
        catch (NumberFormatException e)
        {
            // This catch must stay above the IllegalArgumentException one, since
            // NumberFormatException is its subclass.
            Fault(response, "purgemap is not a number: " + e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            Fault(response, e.getMessage());
        }
        catch (ParserConfigurationException e)
        {
            Fault(response, e.getMessage());
        }
    }

    private String Call(String name, Element operation, String caller)
    {
        Broker broker = GlobalBrokerCore.getBroker();
        if (name.equals("AddProvider"))
        {
            // AddProvider answers with the DMSResult message, so an accepted and a refused
            // provider both get status 200 and differ only in text; missing arguments arrive as
            // empty strings, not null.
            return broker.AddProvider(new ConnectionID(caller), Argument(operation, "serviceID"),
                    Argument(operation, "providerID"), Argument(operation, "computerID"),
                    Argument(operation, "userID"), new ProviderInfo()).getMessage();
        }
        if (name.equals("PurgeJobs"))
        {
            // An empty or missing user or service is passed as null, so the broker does not filter
            // on it: an empty service element purges across every service.
            String user = Argument(operation, "user");
            String service = Argument(operation, "service");
            // trim allows whitespace around the number; a missing purgemap gives an empty string,
            // and parseInt throws NumberFormatException, which becomes a fault.
            int purgemap = Integer.parseInt(Argument(operation, "purgemap").trim());
            return String.valueOf(broker.PurgeJobs((user.length() == 0) ? null : user,
                    (service.length() == 0) ? null : service, purgemap));
        }
        throw new IllegalArgumentException("Unknown operation " + name);
    }

    /**
     * The first child element with that local name (any name when null), or null.
     */
    private static Element Child(Element parent, String localName)
    {
        // Only direct children are scanned; text and comment nodes are skipped.
        for (Node node = (parent == null) ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName())))
            {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The text of the argument with that name; empty when it is missing.
     */
    private static String Argument(Element operation, String name)
    {
        Element argument = Child(operation, name);
        // getTextContent joins the text of all descendants of the argument.
        return (argument == null) ? "" : argument.getTextContent();
    }

    private static String Escape(String text)
    {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void Fault(HttpServletResponse response, String message) throws IOException
    {
        s_logger.warning("SOAP fault: " + message);
        // String.valueOf turns a null exception message into the text null, so Escape gets a
        // string.
        Answer(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + Escape(String.valueOf(message)) + "</faultstring></soap:Fault>");
    }

    private void Answer(HttpServletResponse response, int status, String body) throws IOException
    {
        // Status and content type are set before getWriter is used to write the body.
        response.setStatus(status);
        response.setContentType("text/xml; charset=utf-8");
        response.getWriter().write("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>");
    }
}
