package com.ar.brisarex.prez.online.tags;

import com.ar.brisarex.model.ContentItem;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ResponseUtils;

/**
 * Renders an opening and closing anchor linking to a content item action.
 */
public class LinkContentActionTag extends TagSupport {
    // ------------------------------------------------------- Instance Variables

    /**
     * The path to which this hyperlink will link. It is always appended to
     * the context path of the web application.
     */
    protected String page = null;

    /**
     * The resource bundle for this package.
     */
    protected static MessageResources messages =
            MessageResources.getMessageResources("ApplicationResources");

    /**
     * The scope attribute under which the content item is accessed.
     */
    private String name = "content_item";


    // ------------------------------------------------------------- Properties
    /**
     * @return Returns the page.
     */
    public String getPage() {
        return page;
    }

    /**
     * @param page The path part of the URL which you want one of these
     * links to become.
     */
    public void setPage(String page) {

        this.page = page;

    }

    /**
     * Return the scope attribute under which the content item is accessed.
     */
    public String getName() {
        return (this.name);
    }


    /**
     * Set the scope attribute under which the content item is accessed.
     */
    public void setName(String name) {
        this.name = name;
    }

    // --------------------------------------------------------- Public Methods
    /**
     * Process the start tag.
     *
     * @exception JspException if an error occurs while processing this tag
     */
    public int doStartTag() throws JspException {
        // Create the initial contents of this link
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        StringBuffer urlBuf = new StringBuffer(request.getContextPath());
        urlBuf.append(this.page);

        ContentItem contentItem = null;
        try {
            contentItem = (ContentItem) pageContext.findAttribute(name);
        } catch (ClassCastException e) {

              contentItem = null;

        }
        if (contentItem == null) {
            throw new JspException(messages.getMessage(
                    "linkSubscription.noSubscription", name));
        }
        if (page.indexOf("?") < 0) {
          urlBuf.append("?");
        } else {
          urlBuf.append("&");
        }

        urlBuf.append("id=");
        urlBuf.append(
                ResponseUtils.filter(Integer.toString(contentItem.getId())));

        urlBuf.append("&contentType=");
        urlBuf.append(
                ResponseUtils.filter(contentItem.getContentType()));

        HttpServletResponse response =
                (HttpServletResponse) pageContext.getResponse();

        StringBuffer output = new StringBuffer("<a href=\"");

        output.append(response.encodeURL(urlBuf.toString()));
        output.append("\">");

        JspWriter writer = pageContext.getOut();
        try {
            writer.print(output.toString());
        } catch (IOException e) {
            throw new JspException(messages.getMessage("linkContentAction.io",
                    e.toString()));
        }

        return EVAL_BODY_INCLUDE;

    }


    /**
     * Process the end tag.
     *
     * @exception JspException if an error occurs while processing this tag
     */
    public int doEndTag() throws JspException {
        JspWriter writer = pageContext.getOut();
        try {
            writer.print("</a>");
        } catch (IOException e) {
            throw new JspException(messages.getMessage("link.io",
                    e.toString()));
        }
        return EVAL_PAGE;

    }


    /**
     * Release all allocated resources for this tag.
     */
    @Override
    public void release() {
        super.release();
        page = null;
        name = "content_item";
    }
}
