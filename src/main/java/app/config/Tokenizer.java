package app.config;

import java.util.ArrayList;

public class Tokenizer {
	ArrayList token = new ArrayList();
	int pos = 0;
	
	// splits s on commas
	public Tokenizer(String s) {
		// Splits on commas outside double quotes, so a quoted description may hold a comma. A comma
		// at index 0 stops the loop and leaves the whole remainder as one token.
		int p = comma(s);
		while (p > 0) {
			String t = s.substring(0, p);
			token.add(t);
			s = s.substring(p + 1, s.length());
			p = comma(s);
		}
		token.add(s);
	}

	// index of the first comma outside double quotes, -1 if none
	private static int comma(String s) {
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"')
				quoted = !quoted;
			else if (s.charAt(i) == ',' && !quoted)
				return i;
		}
		return -1;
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
