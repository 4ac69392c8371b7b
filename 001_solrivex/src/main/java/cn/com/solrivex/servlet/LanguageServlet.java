/*
 * Saves the chosen language in the session and forwards to a page picked by pagenum. The value 1
 * goes to login, 2 to register and 3 to registration success. Anything else, including 4 or a
 * missing value, goes to the home index.
 */
package cn.com.solrivex.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LanguageServlet extends HttpServlet {

	private static final long serialVersionUID = 7165188112813372915L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
			String pagenumS = request.getParameter("pagenum");
			String lange = request.getParameter("languageStr");
			// The value is stored under language, which HistoryServlet's event query reads. A
			// missing languageStr stores null, which removes the attribute, so that query falls
			// back to en_US.
			request.getSession().setAttribute("language", lange);
			if ("1".equals(pagenumS)) {
				request.getRequestDispatcher("login.jsp").forward(request,
						response);
			} else if ("2".equals(pagenumS)) {
				request.getRequestDispatcher("register.jsp").forward(request,
						response);
			} else if ("3".equals(pagenumS)) {
				request.getRequestDispatcher("registersuccess.jsp").forward(
						request, response);
			} else if ("4".equals(pagenumS)) {
				request.getRequestDispatcher("home/index.jsp").forward(request,
						response);
			} else
				request.getRequestDispatcher("home/index.jsp").forward(request,
						response);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Forward or session failures are printed and answered with status 500.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}

}
