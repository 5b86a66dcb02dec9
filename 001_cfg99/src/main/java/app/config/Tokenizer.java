package app.config;

import java.util.ArrayList;

public class Tokenizer {
	ArrayList token = new ArrayList();
	int pos = 0;
	
	// splits s on commas
	public Tokenizer(String s) {
		// Splits on commas with no quoting, so a comma inside a description splits it. A comma at
		// index 0 stops the loop and leaves the whole remainder as one token.
		int p = s.indexOf(",");
		while (p > 0) {
			String t = s.substring(0, p);
			token.add(t);
			s = s.substring(p + 1, s.length());
			p = s.indexOf(",");
		}
		token.add(s);
	}

	private String nextToken() {
		// Reading past the last token throws IndexOutOfBoundsException.
		String s = (String) token.get(pos++);
		return trim(s);
	}

	public static String trim(String s) {
		while (s.startsWith(" ")) 
			s = s.substring(1, s.length());
		while (s.endsWith(" ")) 
			s = s.substring(0, s.length() - 1);
		return s;
	}
		
	public int nextInt() {
		// All inner spaces are removed before parsing, so "1 2" parses as 12.
		return Integer.parseInt(nextToken().replaceAll(" ",""));
	}
	
	public String nextStr() {
		return nextToken();
	}
	
}
