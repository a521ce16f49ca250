/*
 * Starts the web application under test in embedded Jetty the first time start is called, and
 * returns its root URL. Later calls return the same URL, because base doubles as the started flag.
 * The synchronized start lets test classes share one server. attribute reads servlet-context
 * attributes from the running context, so it depends on start having run first.
 */
package com.ar.talsalor.prez.online.struts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of src/main/webapp with its own web.xml, started once in an
 * embedded Jetty on a free port at /lcms.
 */
public class WebApplication
{
    private static WebAppContext context;
    private static String base;

    public static synchronized String start() throws Exception
    {
        if (base == null)
        {
            Server server = new Server(0);
            context = new WebAppContext(new File("src/main/webapp").getAbsolutePath(), "/lcms");
            // Classes are looked up on the test classpath before the webapp's own, so the model
            // and logic classes under test are the ones the app uses.
            context.setParentLoaderPriority(true);
            // the struts jar, so that its tag libraries are found as in WEB-INF/lib
            context.setExtraClasspath(org.apache.struts.action.Action.class.getProtectionDomain().getCodeSource().getLocation().getPath());
            List<ContainerInitializer> initializers = new ArrayList<ContainerInitializer>();
            // The Jasper initializer enables JSP compilation for the views. The starter bean runs
            // the listed initializers when the context starts.
            initializers.add(new ContainerInitializer(new JettyJasperInitializer(), null));
            context.setAttribute("org.eclipse.jetty.containerInitializers", initializers);
            context.addBean(new ServletContainerInitializersStarter(context), true);
            // start throws if the webapp fails to deploy, rather than leaving a server that
            // answers every request with unavailable.
            context.setThrowUnavailableOnStartupException(true);
            server.setHandler(context);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/lcms";
        }
        return base;
    }

    public static Object attribute(String name)
    {
        return context.getServletContext().getAttribute(name);
    }
}
