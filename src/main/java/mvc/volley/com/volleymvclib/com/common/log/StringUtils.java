package mvc.volley.com.volleymvclib.com.common.log;

/**
 * Helper for parsing strings and joining log messages.
 */
public class StringUtils {
	
	public static int StringToInt(String number) {
		int value = 0;
		try {
			// Input that is not a number, or null, prints the stack trace and gives 0, so a failed
			// parse cannot be told apart from "0".
			value = Integer.valueOf(number);
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	

	
	private static final String PRE_NORMAL = "|";
	private static final String PRE_CALLBACK = "->";
	
	/**
	 * Joins the arguments: first one, then "|", then the rest separated by ",".
	 * @param args one or more parts
	 * @return
	 */
	public static String combineMsg(String... args) {
	
		StringBuilder sb = new StringBuilder();
		
		if (args == null) return sb.toString();
		int length = args.length;
		if (length == 0) return sb.toString();
		
		String sparce = ",";
		for (int i=0; i<length; i++) {

			// A single argument goes through the last-element branch, so it is returned as is with
			// no "|". Example: ("a","b","c") gives "a|b,c".
			if (i == 0 && length >= 2) {
				sb.append(args[i]).append(PRE_NORMAL);
			} else if (i == (length - 1)) {
				sb.append(args[i]);
			} else {
				sb.append(args[i]).append(sparce);
				// continue has no effect here because it is the last statement in the loop.
				continue;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Joins the arguments: first one, then "->", then the rest separated by ",".
	 * @param args one or more parts
	 * @return
	 */
	public static String combineCallbackMsg(String... args) {
	
		StringBuilder sb = new StringBuilder();
		
		if (args == null) return sb.toString();
		int length = args.length;
		if (length == 0) return sb.toString();
		
		String sparce = ",";
		for (int i=0; i<length; i++) {

			// Same layout as combineMsg with "->" in place of "|": ("a","b","c") gives "a->b,c".
			if (i == 0 && length >= 2) {
				sb.append(args[i]).append(PRE_CALLBACK);
			} else if (i == (length - 1)) {
				sb.append(args[i]);
			} else {
				sb.append(args[i]).append(sparce);
				continue;
			}
		}
		
		return sb.toString();
	}
}
