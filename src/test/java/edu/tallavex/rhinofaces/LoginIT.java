/*
 * Integration tests that drive the JSF login page over HTTP and check the HTML that comes back. A
 * default CookieManager installed before the tests carries the session cookie between requests.
 * That lets login fetch the page for its view state and then post the form into the same session.
 * The tests check the welcome text and that the name field keeps the typed name. They also check
 * that a fresh cookie store sees an empty name and that quotes, backslashes and line breaks
 * survive.
 */
package edu.tallavex.rhinofaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the login page of the web application that the build starts in Jetty.
 */
public class LoginIT {

	/**
	 * The port comes from the it.port system property and falls back to 8080.
	 */
	private static final String PAGE = "http://localhost:"
			+ System.getProperty("it.port", "8080") + "/rhinofaces/login.jsf";

	@BeforeClass
	public static void keepSession() {
		// HttpURLConnection sends cookies only through a default CookieHandler, so without this
		// each request would start without the session cookie.
		CookieHandler.setDefault(new CookieManager());
	}

	/**
	 * A null form sends a GET; otherwise setDoOutput makes the request a POST with the form as its
	 * UTF-8 body. Any status other than 200 fails the test.
	 */
	private static String fetch(String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(PAGE).openConnection();
		if (form != null) {
			http.setDoOutput(true);
			OutputStream body = http.getOutputStream();
			body.write(form.getBytes("UTF-8"));
			body.close();
		}
		assertEquals(200, http.getResponseCode());
		InputStream in = http.getInputStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			page.write(buffer, 0, n);
		in.close();
		return page.toString("UTF-8");
	}

	private static String find(String regex, String page) {
		Matcher m = Pattern.compile(regex).matcher(page);
		// The failure message carries the whole page to show what was rendered instead.
		assertTrue(regex + " in " + page, m.find());
		return m.group(1);
	}

	/** Opens the login page and posts its form with the given name and password. */
	private static String login(String name, String password) throws Exception {
		// The hidden view state from a first GET is posted back so the server treats the second
		// request as a submit of that same form.
		String viewState = find("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"", fetch(null));
		// The %3A is an encoded colon, as in client ids like login:name.
		return fetch("login=login&login%3Asubmit=Login&login%3Aname=" + URLEncoder.encode(name, "UTF-8")
				+ "&login%3Apassword=" + URLEncoder.encode(password, "UTF-8")
				+ "&javax.faces.ViewState=" + URLEncoder.encode(viewState, "UTF-8"));
	}

	private static String nameField(String page) {
		return find("id=\"login:name\"[^>]*value=\"([^\"]*)\"", page);
	}

	@Test
	public void rightPasswordReachesTheWelcomePage() throws Exception {
		assertTrue(login("fred", "flintstone").contains("Welcome, fred"));
	}

	@Test
	public void wrongPasswordShowsTheLoginPageWithTheName() throws Exception {
		String page = login("fred", "rubble");
		assertFalse(page.contains("Welcome"));
		assertEquals("fred", nameField(page));
	}

	@Test
	public void anotherSessionDoesNotSeeTheName() throws Exception {
		login("barney", "rubble");
		// A new, empty cookie store drops the session cookie, so this GET opens a fresh session
		// and must not show barney.
		CookieHandler.setDefault(new CookieManager());
		assertEquals("", nameField(fetch(null)));
	}

	@Test
	public void quotesBackslashesAndLineBreaksAreKept() throws Exception {
		// The Java literal holds an apostrophe, one backslash, a newline and y; URLEncoder escapes
		// them in the post.
		assertEquals("o'brien\\x\ny", nameField(login("o'brien\\x\ny", "")));
	}

}
