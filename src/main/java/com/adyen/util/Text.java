package com.adyen.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String utility functions.
 */
public final class Text
{
	/**
	 * Matches the characters to strip: anything other than ASCII letters and digits, so accented
	 * letters are removed too.
	 */
	private static Pattern ALPHANUMERIC_ONLY = Pattern.compile( "[^a-zA-Z0-9]" );

	/**
	 * Maps single characters to ASCII replacements. 'ß' and the umlauts become two characters, so
	 * output can be longer than input. The map cannot be changed after class initialisation.
	 */
	static final Map<Character, String> diacriticMap;

	static
	{
		Map<Character, String> map = new HashMap<Character, String>();
		map.put( '\u00fc', "ue" ); // Lowercase u with umlaut
		map.put( '\u00e4', "ae" ); // Lowercase a with umlaut
		map.put( '\u00f6', "oe" ); // Lowercase o with umlaut
		map.put( '\u00DC', "Ue" ); // Uppercase u with umlaut
		map.put( '\u00C4', "Ae" ); // Uppercase a with umlaut
		map.put( '\u00D6', "Oe" ); // Uppercase o with umlaut
		map.put( '\u00e9', "e" ); // Lowercase e with accent (aigu)
		map.put( '\u00e8', "e" ); // Lowercase e with accent (grave)
		map.put( '\u00ea', "e" ); // Lowercase e with circumflex
		map.put( '\u00e7', "c" ); // Lowercase c with cedilla
		map.put( '\u00df', "ss" ); // Lowercase sz ligature
		map.put( '\u00f1', "n" ); // Lowercase n with tilde
		map.put( '\u00ef', "i" ); // Lowercase i with umlaut
		map.put( '\u00cf', "I" ); // Uppercase i with umlaut

		diacriticMap = Collections.unmodifiableMap( map );
	}

	private Text()
	{
		// Static utility class, not to be instantiated
	}

	/**
	 * Remove all non-alphanumeric characters from this String.
	 * @param input The text to remove the non-alphanumeric characters from.
	 * @return This text in which all non-alphanumeric characters are stripped off.
	 */
	public static String removeNonAlphanumeric( String input )
	{
		return input == null ? null : ALPHANUMERIC_ONLY.matcher( input ).replaceAll( "" );
	}

	/**
	 * Test if this string is null or empty.
	 * @param input The input.
	 * @return <code>true</code> if this string is null or empty, <code>false</code> otherwise.
	 */
	public static boolean isEmptyOrNull( String input )
	{
		// trim() removes every character up to ' ', so strings of only whitespace or control
		// characters count as empty.
		return input == null || "".equals( input.trim() );
	}

	/**
	 * Test if this string contains text.
	 *
	 * @param input The string to test.
	 * @return <code>true</code> if this string contains text, <code>false</code> otherwise (e.g. string is null or whitespace).
	 */
	public static boolean hasText( String input )
	{
		return !isEmptyOrNull( input );
	}

	/**
	 * Check if all strings specified are either null or empty.
	 * @param input The input.
	 * @return <code>true</code> if all the strings specified are null or empty, <code>false</code> otherwise.
	 * @throws IllegalArgumentException On empty arguments passed.
	 */
	public static boolean allEmptyOrNull( String... input ) throws IllegalArgumentException
	{
		// A call with no arguments is rejected rather than counted as all empty.
		if ( input.length == 0 )
		{
			throw new IllegalArgumentException( "Please specify at least one string" );
		}

		for ( String i : input )
		{
			if ( !isEmptyOrNull( i ) )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Test this String for equality, allowing (regular) equality with the other
	 * String or if both are empty or null (or both empty and null).
	 * <p>
	 * Two Strings are evaluated equal if any of the following conditions are
	 * met:
	 *
	 * <ul>
	 * <li>They are (regular) equal with each other</li>
	 * <li>They are empty or null and the other string is empty or null.
	 * </ul>
	 *
	 * @param input The input.
	 * @param other The other object to test for equality with this String. This String and the
	 * other Object are considered equal if this String equals the other String
	 * or if both String's are empty or null.
	 * @return <code>true</code> if both objects are deemed equal, <code>false</code> otherwise.
	 */
	public static boolean equalsEmptyOrNull( String input, final String other )
	{
		if ( isEmptyOrNull( input ) )
		{
			return ( isEmptyOrNull( other ) ) ? true : false;
		}

		// Non-empty strings compare exactly, with no trimming and case-sensitive, so " a" differs
		// from "a".
		return input.equals( other );
	}

	/**
	 * Compare this String with another object. Allows empty Strings or null
	 * Strings to be equal.
	 *
	 * @param input The source that contains the data to be compared.
	 * @param other
	 * The other Object to compare this String with.
	 * @return Returns <code>0</code> if both Strings are empty or null, returns <code>1</code> if this String is null and
	 * <code>-1</code> if the other String is null. In all other
	 * cases this method will return the result of the String compareTo
	 * method between this String and the other String.
	 */
	public static int compareEmptyOrNull( String input, final String other )
	{
		// Empty, whitespace-only and null are all equal here. A null sorts after any text, while
		// an empty string goes through compareTo and sorts before it.
		if ( isEmptyOrNull( input ) && isEmptyOrNull( other ) )
		{
			return 0;
		}
		else
		{
			if ( input == null )
			{
				return ( other != null ) ? 1 : 0;
			}

			if ( other == null )
			{
				return -1;
			}

			return input.compareTo( other );
		}
	}

	/**
	 * Create a list of strings by splitting it at the delimiter specified.
	 *
	 * @param input The String that must be split into a list of Strings.
	 * @param delimiter The delimiter.
	 * @return The list of Strings.
	 */
	public static List<String> stringToList( String input, final char delimiter )
	{
		return stringToList( input, String.valueOf( delimiter ) );
	}

	/**
	 * Create a list of strings by splitting it at the delimiter specified.
	 *
	 * @param input The String that must be split into a list of Strings.
	 * @param delimiter The delimiter.
	 * @return The list of Strings.
	 */
	public static List<String> stringToList( String input, final String delimiter )
	{
		// Null, empty or whitespace-only input gives an empty list. Otherwise every delimiter
		// starts a new entry and empty entries are kept, so "a,,b," gives a, "", b and "".
		List<String> container = new ArrayList<String>();
		if ( isEmptyOrNull( input ) )
		{
			return container;
		}
		int totalLength = 0;
		while ( true )
		{
			int id = input.indexOf( delimiter, totalLength );
			if ( id == -1 )
			{
				// No more delimiters, the remainder is the last entry
				container.add( input.substring( totalLength ) );
				break;
			}

			String entry = input.substring( totalLength, id );
			container.add( entry );
			// Skip the whole delimiter, which may be longer than one character.
			totalLength = id + delimiter.length();
		}
		return container;
	}

	/**
	 * Splits the string into an array on each occurrence of the delimiting character, except for those occurring between the given pair of string delimiting characters.
	 * @param str - string to be split
	 * @param delim - delimiting normal character that separates different strings
	 * @param quote - delimiting quote character that encloses groups of string
	 * 							inside of which normal characters are not seen as delimiters
	 * @return an array of substrings of the given string
	 */
	public static String[] stringToArrayExceptInBetween( String str, char delim, final char quote )
	{
		// Text between a pair of quote characters becomes one entry with the quotes removed, even
		// if it holds the delimiter. Text outside quotes is split on delim. For a,"b,c",d split on
		// ',' with '"' as the quote, the result is [a, b,c, d].
		List<String> container = new ArrayList<String >();

		int position = 0;
		int b = str.indexOf( quote, position );
		while ( b >= 0 )
		{
			container.addAll( stringToList( str.substring( position, b ), delim ));
			int e = b + 1 < str.length() ? str.indexOf( quote, b + 1 ) : -1;
			// With no closing quote, the rest of the string from the unmatched quote on is split
			// normally, so the quote character starts the next entry.
			if ( e > 0 )
			{
				container.add( str.substring( b + 1, e ) );
				position = e + 1;
				b = str.indexOf( quote, position );
			}
			else
			{
				position = b;
				b = e;
			}
		}
		if ( position >= 0 && !str.substring( position ).isEmpty() )
		{
			container.addAll( stringToList( str.substring( position ), delim ) );
		}
		List<String> entries = new ArrayList<String>( container );

		// Splitting around quoted parts leaves empty entries next to each quote. These are
		// dropped, and so is any entry that is empty or only the delimiter, quoted ones included.
		// The loop runs over a copy, so every duplicate is removed.
		for ( String st : entries )
		{
			if ( st.equals( "" ) || st.equals( "" + delim ) )
			{
				container.remove( st );
			}
		}
		return (String[])container.toArray( new String[container.size()] );
	}

	/**
	 * Create an array of strings by splitting it at the delimiter specified.
	 *
	 * @param input The String that must be split into a list of Strings.
	 * @param delimiter The delimiter.
	 * @return The list of Strings.
	 */
	public static String[] stringToArray( String input, final char delimiter )
	{
		List<String> container = stringToList( input, delimiter );
		return (String[])container.toArray( new String[container.size()] );
	}

	/**
	 * Create an array of strings by splitting it at the delimiter specified.
	 *
	 * @param input The String that must be split into a list of Strings.
	 * @param delimiter The delimiter.
	 * @return The list of Strings.
	 */
	public static String[] stringToArray( String input, final String delimiter )
	{
		List<String> container = stringToList( input, delimiter );
		return (String[])container.toArray( new String[container.size()] );
	}

	/**
	 * Convert the string specified to an integer.
	 * @param input The String to convert.
	 * @param defaultValue If the String could not be converted to a number, this value is used instead.
	 * @return The converted Integer.
	 */
	public static int stringToInt( String input, final int defaultValue )
	{
		if ( isEmptyOrNull( input ) )
		{
			return defaultValue;
		}

		try
		{
			// parseInt does not trim, so " 12" falls back to defaultValue, as does any value
			// outside the int range.
			return Integer.parseInt( input );
		}
		catch ( NumberFormatException nfe )
		{
			return defaultValue;
		}
	}

	/**
	 * Convert the string specified to a long.
	 *
	 * @param input The String to convert.
	 * @param defaultValue If the String could not be converted to a number, this value is used instead.
	 * @return The converted Long.
	 */
	public static long stringToLong( String input, final long defaultValue )
	{
		if ( isEmptyOrNull( input ) )
		{
			return defaultValue;
		}

		try
		{
			// As with stringToInt, surrounding spaces or values outside the long range give
			// defaultValue.
			return Long.parseLong( input );
		}
		catch ( NumberFormatException nfe )
		{
			return defaultValue;
		}
	}

	/**
	 * Remove all of the specified characters
	 * @param input The input.
	 * @param chars The characters to remove.
	 * @return The resulting text.
	 */
	public static String removeChars( String input, char... chars )
	{
		if ( input == null )
		{
			return null;
		}

		// With no chars given, a copy of input is returned.
		StringBuffer sb = new StringBuffer();
		for ( char c : input.toCharArray() )
		{
			boolean foundInList = false;
			for ( char i : chars )
			{
				// See if the character is found in the list of characters
				if ( c == i )
				{
					foundInList = true;
					break;
				}
			}

			// Add if not found in the list
			if ( !foundInList )
			{
				sb.append( c );
			}
		}

		return sb.toString();
	}

	/**
	 * Pad or cut the value to a fixed length.
	 *
	 * @param value
	 * 		The value to be capped to the length.
	 * @param length
	 * 		The length.
	 * @param padCharacter
	 * 		The character used to pad.
	 * @param prefix
	 * 		If <code>true</code> the padding is put in front of the value, otherwise after it.
	 * @return The String.
	 */
	public static String fixedLength( Number value, int length, char padCharacter, boolean prefix )
	{
		// Numbers are formatted with String.valueOf before padding, so 1.5 becomes "1.5".
		return fixedLength( ( value != null ? String.valueOf( value ) : null ), length, padCharacter, prefix );
	}

	/**
	 * Pad or cut the value to a fixed length.
	 *
	 * @param value
	 * 		The value to be capped to the length.
	 * @param length
	 * 		The length.
	 * @param padCharacter
	 * 		The character used to pad.
	 * @param prefix
	 * 		If <code>true</code> the padding is put in front of the value, otherwise after it.
	 * @return The String.
	 */
	public static String fixedLength( String value, int length, char padCharacter, boolean prefix )
	{
		StringBuilder sb = new StringBuilder();
		// setLength fills the builder with '\0' characters, which are then replaced to give length
		// copies of padCharacter.
		sb.setLength( length );
		String pad = new String( sb ).replace( '\0', padCharacter );
		// A null or empty value yields the pad alone.
		if ( value == null || value.length() <= 0 )
		{
			return pad;
		}

		if ( prefix )
		{
			// Prefix padding turns "42" at length 5 with '0' into "00042". A value that is already
			// long enough keeps its first length characters, so "1234567" gives "12345".
			if ( value.length() < length )
			{
				return pad.substring( 0, length - value.length() ) + value;
			}
			else
			{
				return value.substring( 0, length );
			}
		}
		else
		{
			// Suffix padding turns "42" into "42000". Longer values are cut to their first length
			// characters.
			return ( value + pad ).substring( 0, length );
		}
	}

	/**
	 * Create a string which has a maximum length.
	 *
	 * @param input
	 * 		The input value.
	 * @param maxLength
	 * 		The maximum length.
	 * @return Null if the input value represents null or the length has a value less than zero.
	 */
	public static String maxLength( String input, final int maxLength )
	{
		if ( input == null || maxLength < 0 )
		{
			return null;
		}

		// The input is trimmed before it is measured, so the result can be shorter than the input
		// even when the input fits.
		String inputTmp = input.trim();
		if ( inputTmp.length() <= maxLength )
		{
			return inputTmp;
		}
		else
		{
			return inputTmp.substring( 0, maxLength );
		}
	}

	/**
	 * Create a separated string of ( String ) objects.
	 *
	 * @param items The items.
	 * @param separator The separator.
	 * @return The text where each item is separated by the separator.
	 */
	public static String toString( Object[] items, final String separator )
	{
		if ( items == null || items.length == 0 )
		{
			return "";
		}

		// Append each string
		StringBuilder builder = new StringBuilder();

		for ( int i = 0; i < items.length; i++ )
		{
			// Null items appear as "null".
			builder.append( String.valueOf( items[i] ) );
			if ( i < items.length - 1 )
			{
				builder.append( separator );
			}
		}

		return builder.toString();
	}

	/** Create a string representing the ( String ) object list
	 * where each object is separated by the separator. */
	public static String toString( Collection<? extends Object> p, final String separator )
	{
		if ( p == null )
		{
			return "";
		}

		// Append each string
		StringBuilder sb = new StringBuilder();

		for ( Object i : p )
		{
			sb.append( String.valueOf( i ) );
			sb.append( separator );
		}

		// Strip the trailing separator
		if ( sb.length() > 0 )
		{
			// Exactly one trailing separator is removed by its length. An empty collection gives
			// "".
			return sb.substring( 0, sb.length() - separator.length() );
		}
		else
		{
			return "";
		}
	}

	/** Returns only the digits in a string. */
	public static String getDigitsOnly( String input )
	{
		if ( isEmptyOrNull( input ) )
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for ( char c : input.toCharArray() )
		{
			if ( isASCIIDigit( c ) )
			{
				sb.append( c );
			}
		}

		return sb.toString();
	}

	/**
	 * Retrieve only the digits in a String and place them in an integer array.
	 */
	public static int[] getDigitsOnlyToArray( String input )
	{

		if ( isEmptyOrNull( input ) )
		{
			return new int[0];
		}

		String digits = getDigitsOnly( input );
		int[] output = new int[digits.length()];
		for ( int i = 0; i < digits.length(); i++ )
		{
			// Input "12-3" gives {1, 2, 3}.
			output[i] = Character.digit( digits.charAt( i ), 10 );
		}

		return output;
	}

	/**
	 * Test if this String contains digits only, optionally ignoring spaces.
	 *
	 * @param input
	 * 		The String that needs to be tested.
	 * @param space
	 * 		If set to <code>true</code> spaces are allowed, otherwise if the String contains spaces the String does not contain digits only.
	 * @return <code>true</code> if this String only contains digits, <code>false</code> otherwise.
	 */
	public static boolean isDigitsOnly( String input, final boolean space )
	{
		// Null, empty and whitespace-only input count as digits only, even when space is false.
		if ( isEmptyOrNull( input ) )
		{
			return true;
		}

		for ( char ch : input.toCharArray() )
		{
			if ( isASCIIDigit( ch ) )
			{
				continue;
			}

			if ( space )
			{
				if ( ch != ' ' )
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Parse a string of name/value pairs into a map. The values are URL decoded.
	 *
	 * @param pairs The text holding the name/value pairs.
	 * @param separator
	 * 		The separator pattern between all name/value pairs. The delimiter within a name/value pair is always '='.
	 * @return A map with all specified name/value pairs.
	 */
	public static Map<String, String> parseNameValuePairs( String pairs, final String separator ) throws ParseException
	{
		return parseNameValuePairs( pairs, separator, true );
	}

	/**
	 * Parse a string of name/value pairs into a map.
	 *
	 * @param pairs
	 * 		The text holding the name/value pairs.
	 * @param separator
	 * 		The separator pattern between all name/value pairs. The delimiter within a name/value pair is always '='.
	 * @param dd
	 * 		- if true the values will be URL decoded using the UTF8 encoding.
	 * @return A map with all specified name/value pairs.
	 */
	public static Map<String, String> parseNameValuePairs( String pairs, final String separator, boolean dd ) throws ParseException
	{
		Map<String, String> output = new HashMap<String, String>();

		// Create the pattern to split on
		Pattern p = Pattern.compile( separator );

		// Split the buffer
		for ( String e : p.split( pairs ) )
		{
			if ( e.indexOf( '=' ) == -1 )
			{
				throw new ParseException( "Not one name value pair: " + e, 0 );
			}

			// Only the first '=' separates name from value, so "a=b=c" gives name a and value b=c.
			// Names are never decoded, and a repeated name keeps its last value.
			String n = e.substring( 0, e.indexOf( '=' ) );
			String v = e.substring( e.indexOf( '=' ) + 1 );

			// See if the decode flag has been set
			if ( dd )
			{
				// Decode the value, using UTF-8
				try
				{
					// URL decoding turns '+' into a space and %XX escapes into UTF-8 characters.
					output.put( n, URLDecoder.decode( v, "UTF8" ) );
				}
				catch ( UnsupportedEncodingException ex )
				{
					// The pair is skipped
				}
			}
			else
			{
				output.put( n, v );
			}
		}

		return output;
	}

	/**
	 * Trim all leading characters.
	 *
	 * @param input The input.
	 * @param start The start character.
	 * @return The resulting String.
	 */
	public static String ltrim( String input, char start )
	{
		// Whitespace-only input is returned unchanged, not trimmed.
		if ( isEmptyOrNull( input ) )
		{
			return input;
		}

		// Only leading repeats of start are removed, so ltrim("000120", '0') gives "120".
		while ( input.length() != 0 )
		{
			if ( input.charAt( 0 ) != start )
			{
				break;
			}

			input = input.substring( 1 );
		}

		return input;
	}

	/**
	 * Wrap all lines at a certain length.
	 * Tokens longer than the maximum are cut into pieces.
	 * @param input The lines to wrap.
	 * @param max Maximum number of characters per line.
	 * @return The wrapped lines.
	 */
	public static String[] rewrapLines( String[] input, int max )
	{
		// Verify
		if ( input == null || input.length == 0 )
		{
			// Null or empty input is returned as is rather than as a new array.
			return input;
		}

		// Step 1: Make it one big line
		StringBuilder temp = new StringBuilder();
		// Every line gets a trailing space, so line breaks count as word breaks. The joined text
		// always ends with a space, which yields one empty final token.
		for ( String i : input )
		{
			temp.append( i ).append( ' ' );
		}

		// Step 2: Tokenize
		List<String> words = stringToList( temp.toString(), ' ' );

		// Step 3: Make sure no token is longer than max, if so just cut off the token
		List<String> words2 = new ArrayList<String>();

		for ( String word : words )
		{
			// Words longer than max are cut into max-sized pieces, so "abcdefg" with max 3 gives
			// abc, def and g.
			if ( word.length() > max )
			{
				for ( int i = 0; i < word.length(); i += max )
				{
					String w = ( i + max > word.length() ) ? word.substring( i,
						word.length() ) : word.substring( i, i + max );
					words2.add( w );
				}
			}
			else
			{
				words2.add( word );
			}
		}

		words = words2;

		// Step 4: Repackage
		List<String> container = new ArrayList<String>();
		StringBuilder sb = new StringBuilder( max );
		for ( String word : words )
		{
			if ( ( sb.length() + word.length() ) > max )
			{
				container.add( sb.toString() );
				sb = new StringBuilder( max );
			}

			sb.append( word );
			// A separating space is added only while it still fits, so no line exceeds max. Lines
			// may end with a space.
			if ( ( sb.length() + 1 ) <= max )
			{
				sb.append( ' ' );
			}
		}

		if ( sb.length() > 0 )
		{
			container.add( sb.toString() );
		}

		// Step 5: Replace the old lines by the new ones
		input = container.toArray( new String[0] );

		// Return
		return input;
	}

	/**
	 * Dump the values of the public parameterless getters of an object into a string.
	 *
	 * @param obj The subject.
	 * @return The output.
	 */
	public static String objectToString( Object obj )
	{
		StringBuilder sb = new StringBuilder();
		sb.append( obj.getClass().getSimpleName() );
		sb.append( "[" );
		boolean first = true;
		// Only methods declared on the object's own class are listed, not inherited ones. The
		// reflection API gives no fixed order, so attribute order can vary between runs.
		for ( Method method : obj.getClass().getDeclaredMethods() )
		{
			// The modifiers must equal PUBLIC exactly, so public getters that are also static,
			// final or synchronized are left out. The length checks exclude methods named just
			// "is" or "get".
			if ( ( ( method.getName().startsWith( "is" ) && method.getName().length() > 2 )
				|| ( method.getName().startsWith( "get" ) && method.getName().length() > 3 ) )

				&& method.getParameterTypes().length == 0 && method.getModifiers() == Modifier.PUBLIC )
			{
				if ( !first )
				{
					sb.append( "," );
				}

				String attrName = method.getName();
				if ( attrName.startsWith( "is" ) )
				{
					// isActive becomes active and getName becomes name. The first letter after the
					// prefix is lowercased with the default locale.
					attrName = attrName.substring( 2, 3 ).toLowerCase( Locale.getDefault() ) + attrName.substring( 3 );
				}
				else
				{
					if ( attrName.startsWith( "get" ) )
					{
						attrName = attrName.substring( 3, 4 ).toLowerCase( Locale.getDefault() ) + attrName.substring( 4 );
					}
				}
				sb.append( attrName );
				sb.append( "=" );
				// A getter that throws writes an error marker instead of aborting the whole dump.
				try
				{
					sb.append( method.invoke( obj ) );
				}
				catch ( IllegalArgumentException e )
				{
					sb.append( "argument error" );
				}
				catch ( IllegalAccessException e )
				{
					sb.append( "access error" );
				}
				catch ( InvocationTargetException e )
				{
					sb.append( "target error" );
				}
				first = false;
			}
		}
		sb.append( "]" );

		return sb.toString();
	}

	/**
	 * Replace all forbidden characters in the text.
	 *
	 * @param input The input text.
	 * @param forbidden The forbidden characters.
	 * @param replaceWith What to replace the forbidden characters with.
	 * @return The text where all occurrences of the forbidden characters are replaced by the replacement character.
	 */
	public static String removeForbiddenCharacters( String input, String forbidden, char replaceWith )
	{
		if ( isEmptyOrNull( input ) )
		{
			return input;
		}

		StringBuilder sb = new StringBuilder();
		for ( char c : input.toCharArray() )
		{
			if ( forbidden.indexOf( c ) > -1 )
			{
				sb.append( replaceWith );
			}
			else
			{
				sb.append( c );
			}
		}

		return sb.toString();
	}

	/**
	 * Keep only the allowed characters in the text.
	 * @param input The input text.
	 * @param allowed The allowed characters. All other characters are either ignored or replaced.
	 * @param replaceWith What to replace illegal characters with. If null the illegal characters are simply ignored.
	 * @return The text where all occurrences of the allowed characters are kept, where the remainder is either ignored or replaced.
	 */
	public static String allowCharacters( String input, String allowed, Character replaceWith )
	{
		if ( isEmptyOrNull( input ) )
		{
			return input;
		}

		StringBuilder sb = new StringBuilder();
		for ( char c : input.toCharArray() )
		{
			if ( allowed.indexOf( c ) > -1 )
			{
				sb.append( (char)c );
			}
			else
			{
				if ( replaceWith != null )
				{
					sb.append( replaceWith );
				}
			}
		}

		return sb.toString();
	}

	public static boolean isValidIpAddress( String input )
	{
		if ( isEmptyOrNull( input ) )
		{
			return false;
		}

		// Needs exactly four dot-separated parts, each parsing as an int from 0 to 255. Any part
		// that is not a number rejects the address.
		String[] args = input.split( "\\." );
		if ( args.length != 4 )
		{
			return false;
		}

		for ( String arg : args )
		{
			try
			{
				int num = Integer.parseInt( arg );
				if ( num < 0 || num > 255 )
				{
					return false;
				}
			}
			catch ( NumberFormatException ex )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Change the textual representation so that it can be used as a valid resource file key.
	 *
	 * @param input The input text.
	 * @return The text which is to be used as a resource field key.
	 */
	public static String makeResourceKeyFriendly( String input )
	{
		if ( input == null )
		{
			return null;
		}

		// Spaces become '_', parentheses are dropped, and the result is lowercased, so "My Key
		// (x)" gives "my_key_x". Whitespace-only input passes through unchanged apart from
		// lowercasing.
		return removeChars( removeForbiddenCharacters( input, " ", '_' ), '(', ')' ).toLowerCase(Locale.getDefault());
	}

	/**
	 * This method determines if whitespace symbols are present in the given value.
	 *
	 * @param value the value to be checked for the presence of whitespace symbols.
	 * @return <code>true</code> if the given value contains any whitespace symbols; otherwise <code>false</code> is returned.
	 */
	public static boolean containsWhiteSpace( String value )
	{
		if ( value == null )
		{
			return false;
		}

		for ( int i = 0; i < value.length(); i++ )
		{
			// Character.isWhitespace is false for the non-breaking space, so that character does
			// not count.
			if ( Character.isWhitespace( value.charAt( i ) ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Change the textual representation so that all diacritical characters can be replaced by a representation in the ASCII range.
	 *
	 * @param input the input text.
	 * @return a text which has been filtered for all diacritic characters.
	 */
	public static String removeDiacritics( String input )
	{
		// Input must not be null. Characters without a mapping pass through unchanged.
		StringBuilder output = new StringBuilder();

		for ( char c : input.toCharArray() )
		{
			String rep = diacriticMap.get( c );
			if ( rep != null )
			{
				output.append( rep );
			}
			else
			{
				output.append( c );
			}
		}

		return output.toString();
	}

	/**
	 * Filter out all non-ASCII characters.
	 *
	 * @param input the input text.
	 * @return a text which has been filtered for all non-ASCII characters.
	 */
	public static String removeNonAscii( String input )
	{
		StringBuilder output = new StringBuilder();

		// Keeps only 0x20 to 0x7e, so tabs and newlines are dropped as well.
		for ( char c : input.toCharArray() )
		{
			if ( isASCIIChar( c ) )
			{
				output.append( c );
			}
		}

		return output.toString();
	}

	/**
	 * Change the textual representation so that all diacritical characters (e.g. accented letters) are replaced with an alternative representation.
	 * Furthermore, any remaining non-ASCII characters are stripped.
	 *
	 * @param input the input text
	 * @param specialChars an optional sorted list of characters which are stripped as well.
	 * @return a String filtered for diacritic characters and non-ASCII characters.
	 */
	public static String removeDiacriticsAndNonAscii( String input, char... specialChars )
	{
		if ( input == null )
		{
			return input;
		}

		StringBuilder output = new StringBuilder();

		for ( char c : input.toCharArray() )
		{
			// The mapping runs before the specialChars test, so a mapped character is replaced
			// even if it is listed. "Müller" gives "Mueller".
			String rep = diacriticMap.get( c );
			if ( rep != null )
			{
				output.append( rep );
			}
			else
			{
				// binarySearch needs specialChars sorted in ascending order. An unsorted array can
				// miss characters.
				if ( specialChars != null && Arrays.binarySearch( specialChars, c ) >= 0 )
				{
					continue;
				}
				else
				{
					if ( isASCIIChar( c ) )
					{
						output.append( c );
					}
				}
			}
		}

		return output.toString();
	}

	/**
	 * Remove all digits from the text.
	 *
	 * @param input the input text.
	 * @return the String where all digits are removed.
	 */
	public static String removeDigits( String input )
	{
		StringBuilder output = new StringBuilder();

		for ( char c : input.toCharArray() )
		{
			// Only ASCII digits are removed. Other Unicode digits are kept.
			if ( !isASCIIDigit( c ) )
			{
				output.append( c );
			}
		}

		return output.toString();
	}

	/**
	 * Parse the money string with number of minor digits. I.e. if the amount is 179.89 then a value should be 17989.
	 *
	 * @param minorDigits the number of digits which represent the minor unit of a currency, used to scale the amount. For example 2.
	 * @param amount the input amount for which the minor currency digits should be tested.
	 * @param normalize when set this method strips all trailing zeros if the collected amount of minor currency digits is greater than the expected
	 * amount and add zeros if the scanned amount of minor digits is less than the expected amount.
	 *
	 * @return The parsed amount of minor currency units.
	 *
	 * @throws ParseException When the amount is empty or the number of minor digits does not match the currency.
	 */
	public static long parseCurrency( final int minorDigits, final String amount, final boolean normalize ) throws ParseException
	{
		// Drop the thousands separator, whichever of ',' and '.' it is
		String temp = amount;
		// When a ',' comes before the first '.', commas are thousands separators and are removed,
		// so "1,234.56" becomes "1234.56". Without any '.' this test is false, so a lone ','
		// survives as the minor separator.
		if ( amount.indexOf( ',' ) < amount.indexOf( '.' ) )
		{
			temp = removeChars( amount, ',' );
		}

		String temp2 = temp;
		// Likewise a '.' before a ',' marks dots as thousands separators, so "1.234,56" becomes
		// "1234,56". A lone '.' or ',' is therefore always read as the minor separator: "1,234"
		// has three minor digits.
		if ( temp.indexOf( '.' ) < temp.indexOf( ',' ) )
		{
			temp2 = removeChars( temp, '.' );
		}

		temp = temp2.trim();
		char[] chars = temp.toCharArray();
		if ( chars.length == 0 )
		{
			throw new ParseException( "Empty string is not an amount", 0 );
		}
		long major = 0, minor = 0;
		int position = 0, digits = 0;
		boolean hasSeparator = false, negative = false;
		// A minus sign counts only as the first character after trimming. "- 5" is negative, while
		// "5-" stops the major digits at the '-'.
		if ( chars[0] == '-' )
		{
			negative = true;
			position++;
		}

		// Whitespace between major digits is skipped, so "1 234" reads as 1234. The first other
		// non-digit ends the major part, and anything after it except a separator is ignored.
		while ( position < chars.length )
		{
			// Parse the major digits
			if ( chars[position] < 0x30 || chars[position] > 0x39 )
			{
				// If the char is not a digit and not a whitespace then stop parsing digits and move on and parse the separators
				if ( !Character.isWhitespace( chars[position] ) )
				{
					break;
				}

				// Continue with next char when the character is a whitespace
				position++;
				continue;
			}

			// Append the digit
			major = major * 10 + ( chars[position] - 0x30 );
			position++;
		}

		// Parse the minor currency digits. If the minor unit separator is not found, then assume we have only major digits.
		if ( position < chars.length && ( chars[position] == '.' || chars[position] == ',' ) )
		{
			hasSeparator = true;
			// Minor digits also skip whitespace and stop at the first other non-digit. The digits
			// counter counts only the digits taken.
			for ( int i = ++position; i < chars.length; i++ )
			{
				if ( chars[i] < 0x30 || chars[i] > 0x39 )
				{
					if ( !Character.isWhitespace( chars[i] ) )
					{
						break;
					}

					// Continue with next char when the character is a whitespace
					continue;
				}

				minor = minor * 10 + ( chars[i] - 0x30 );
				digits++;
			}
		}

		// Pad the minor digits if applicable
		if ( normalize )
		{
			// With normalize set, extra trailing zeros are dropped and missing ones are added. For
			// minorDigits 2, both "12.500" and "12.5" give minor 50, but "12.505" keeps three
			// digits.
			while ( digits > minorDigits && minor % 10 == 0 )
			{
				minor /= 10;
				digits--;
			}

			while ( digits < minorDigits )
			{
				minor *= 10;
				digits++;
			}
		}

		// Perform some sanity checks
		if ( hasSeparator && digits != minorDigits && minor != 0 )
		{
			throw new ParseException( "Number of minor currency digits in amount (" + digits + ") does not match currency definition (" + minorDigits
				+ ")", 0 );
		}

		// exp is 10 to the power minorDigits. For minorDigits 2, "1234,56" gives 56 + 100 * 1234 =
		// 123456.
		long exp = 1l;
		for ( int i = 0; i < minorDigits; i++ )
		{
			exp *= 10;
		}

		return ( ( minor + exp * major ) * ( negative ? -1 : 1 ) );
	}

	/**
	 * Check that the URL uses http or https and has a valid format.
	 *
	 * @see URL#getHost()
	 * @param url The URL to check the format of.
	 * @return <code>true</code> if the URL's format is OK, otherwise <code>false</code> is returned.
	 */
	public static boolean isURLFormatValidHttpOnly( String url )
	{
		return ( url != null
			&& ( url.toLowerCase(Locale.getDefault()).startsWith( "http://" ) || url.toLowerCase(Locale.getDefault()).startsWith( "https://" ) ) ? (
			isURLFormatValid( url ) ? true : false ) : false );
	}

	/**
	 * Check that the URL has a valid format with a host.
	 *
	 * @param url The URL to check the format of.
	 * @return <code>true</code> if the URL's format is OK, <code>false</code> otherwise.
	 */
	public static boolean isURLFormatValid( String url )
	{

		if ( isEmptyOrNull( url ) )
		{
			return false;
		}

		// Both URL and URI must be able to parse the host
		try
		{
			// Both URL and URI must parse the text and report a non-empty host. URI is stricter: a
			// space in the host makes URI throw while URL accepts it.
			if ( isEmptyOrNull( new URL( url ).getHost() ) )
			{
				return false;
			}
		}
		catch ( MalformedURLException pex )
		{
			return false;
		}

		try
		{
			if ( isEmptyOrNull( new URI( url ).getHost() ) )
			{
				return false;
			}
		}
		catch ( URISyntaxException pex )
		{
			return false;
		}

		return true;
	}

	/**
	 * Retrieve the first six digits from the specified credit card number.
	 *
	 * @param creditCardNumber the credit card number.
	 *
	 * @return the first six digits, or an empty string when the credit card number is smaller than 14 digits.
	 */
	public static String getFirstSixDigitsFromCardNumber( String creditCardNumber )
	{
		// Length counts every character, not only digits, so spaces or dashes count toward the
		// 14-character minimum.
		if ( creditCardNumber == null || creditCardNumber.length() < 14 )
		{
			return "";
		}

		return creditCardNumber.substring( 0, 6 );
	}

	/**
	 * Retrieve the last four digits of the specified credit card number.
	 *
	 * @param creditCardNumber the credit card number.
	 *
	 * @return the last four digits, or an empty string when the creditcard number is smaller than 14 digits.
	 */
	public static String getLastFourDigitsFromCardNumber( String creditCardNumber )
	{
		if ( creditCardNumber == null || creditCardNumber.length() < 14 )
		{
			return "";
		}

		return creditCardNumber.substring( creditCardNumber.length() - 4 );
	}

	/**
	 * Fill a String with characters.
	 *
	 * @param numberOfNumbers the total number of characters.
	 * @param numberOfChars the number of characters which are not masked.
	 * @param replacementChar the char used as replacement.
	 *
	 * @return the char pattern.
	 */
	public static String getMaskingChars( int numberOfNumbers, int numberOfChars, char replacementChar )
	{
		// Obtain the amount of digits required

		int digitsRequired = numberOfNumbers - numberOfChars;
		// For a 16-character number keeping 4, this produces 12 mask characters. A zero or
		// negative remainder gives an empty string.
		if ( digitsRequired <= 0 )
		{
			return "";
		}

		char[] replacedDigits = new char[digitsRequired];
		while ( digitsRequired > 0 )
		{
			replacedDigits[--digitsRequired] = replacementChar;
		}

		return new String( replacedDigits );
	}

	/**
	 * Mask the card number with the specified character.
	 *
	 * @param cardNumber the card number to mask
	 * @param replacementChar the replacement character
	 * @param obfuscateLast whether to mask all but the last four digits, instead of keeping the first six digits as well.
	 *
	 * @return the obfuscated card number.
	 */
	public static String maskCardNumber( String cardNumber, char replacementChar, boolean obfuscateLast )
	{
		if ( cardNumber == null || cardNumber.length() < 14 )
		{
			return "";
		}

		// Obtain the digits required

		StringBuilder sb = new StringBuilder();
		// For a 16-character number, keeping only the last four gives 12 masks and 4 digits.
		// Otherwise the result is 6 digits, 6 masks and 4 digits. Numbers under 14 characters have
		// already returned "".
		if ( obfuscateLast )
		{
			sb.append( getMaskingChars( cardNumber.length(), 4, replacementChar ) );
			sb.append( getLastFourDigitsFromCardNumber( cardNumber ) );
		}
		else
		{
			sb.append( getFirstSixDigitsFromCardNumber( cardNumber ) );
			// 6 + 4 = 10
			sb.append( getMaskingChars( cardNumber.length(), 10, replacementChar ) );
			sb.append( getLastFourDigitsFromCardNumber( cardNumber ) );
		}
		return sb.toString();
	}

	/**
	 * Encode a number as text in the base given by the length of the alphabet.
	 *
	 * @param domain
	 * 		The alphabet to use.
	 * @param number
	 * 		The number to convert.
	 * @return The text representation.
	 */
	public static String encodeLongToString( final String domain, Long number )
	{
		if ( domain == null || domain.length() <= 1 || number == null )
		{
			return null;
		}

		int base = domain.length();
		long exp = 1, x = number, y = base;
		// Finds the largest power of base not above number, which fixes the number of output
		// characters. For domain "0123456789" and 345, r goes 34.5, 3.45, 0.345, so exp ends at
		// 100.
		for ( double r = ( ( ( double ) x ) / y ); r >= 1; r /= y )
		{
			exp *= base;
		}

		StringBuilder sb = new StringBuilder();
		x = number;
		// One character is emitted per power, most significant first, so 345 gives indexes 3, 4
		// and 5. Zero gives the single character domain.charAt(0).
		while ( exp > 0 )
		{
			int index = ( int ) ( x / exp );
			char c = domain.charAt( index );
			sb.append( c );
			x -= index * exp;
			exp /= base;
		}

		return sb.toString();
	}

	/**
	 * Decode text made by {@link #encodeLongToString(String, Long)} back into a number.
	 *
	 * @param domain
	 * 		The alphabet to use.
	 * @param s
	 * 		The string representation
	 * @return The number.
	 */
	public static Long decodeStringToLong( final String domain, String s )
	{
		if ( domain == null || domain.length() <= 1 || s == null )
		{
			return null;
		}

		int base = domain.length();
		long value = 0;
		for ( int i = 0; i < s.length(); i++ )
		{
			// Evaluates the digits in base domain.length(). Leading domain.charAt(0) characters
			// add nothing, so "0345" and "345" decode to the same value.
			value = value * base + domain.indexOf( s.charAt( i ) );
		}

		return value;
	}

	/**
	 * Convert control characters. Replaces the characters in the Unicode range 128-159 by their Windows-1252 counterparts, when such a
	 * counterpart exists; the others are dropped.
	 *
	 * @param	text
	 * 					The text which needs to be converted.
	 *
	 * @return	The converted text.
	 */
	public static String convertControlCharacters( final String text )
	{
		// Whitespace-only text is returned unchanged.
		if ( isEmptyOrNull( text ) )
		{
			return text;
		}

		// Each input character yields at most one output character, so text.length() is enough.
		// After dropped characters are skipped, pos is the output length.
		char[] output = new char[text.length()];
		int pos = 0;
		for ( int i = 0; i < text.length(); i++ )
		{
			switch ( text.charAt( i ) )
			{
				case ( char ) 0x80:
					output[pos++] = '\u20AC';
					break;

				// 0x81, 0x8D, 0x8F, 0x90 and 0x9D have no counterpart and are dropped.
				case ( char ) 0x81:
					break;

				case ( char ) 0x82:
					output[pos++] = '\u201A';
					break;

				case ( char ) 0x83:
					output[pos++] = '\u0192';
					break;

				case ( char ) 0x84:
					output[pos++] = '\u201E';
					break;

				case ( char ) 0x85:
					output[pos++] = '\u2026';
					break;

				case ( char ) 0x86:
					output[pos++] = '\u2020';
					break;

				case ( char ) 0x87:
					output[pos++] = '\u2021';
					break;

				case ( char ) 0x88:
					output[pos++] = '\u02C6';
					break;

				case ( char ) 0x89:
					output[pos++] = '\u2030';
					break;

				case ( char ) 0x8A:
					output[pos++] = '\u0160';
					break;

				case ( char ) 0x8B:
					output[pos++] = '\u2039';
					break;

				case ( char ) 0x8C:
					output[pos++] = '\u0152';
					break;

				case ( char ) 0x8D:
					break;

				case ( char ) 0x8E:
					output[pos++] = '\u017D';
					break;

				case ( char ) 0x8F:
					break;

				case ( char ) 0x90:
					break;

				case ( char ) 0x91:
					output[pos++] = '\u2018';
					break;

				case ( char ) 0x92:
					output[pos++] = '\u2019';
					break;

				case ( char ) 0x93:
					output[pos++] = '\u201C';
					break;

				case ( char ) 0x94:
					output[pos++] = '\u201D';
					break;

				case ( char ) 0x95:
					output[pos++] = '\u2022';
					break;

				case ( char ) 0x96:
					output[pos++] = '\u2013';
					break;

				case ( char ) 0x97:
					output[pos++] = '\u2014';
					break;

				case ( char ) 0x98:
					output[pos++] = '\u02DC';
					break;

				case ( char ) 0x99:
					output[pos++] = '\u2122';
					break;

				case ( char ) 0x9A:
					output[pos++] = '\u0161';
					break;

				case ( char ) 0x9B:
					output[pos++] = '\u203A';
					break;

				case ( char ) 0x9C:
					output[pos++] = '\u0153';
					break;

				case ( char ) 0x9D:
					break;

				case ( char ) 0x9E:
					output[pos++] = '\u017E';
					break;

				case ( char ) 0x9F:
					output[pos++] = '\u0178';
					break;

				default:
					output[pos++] = text.charAt( i );
			}
		}

		return new String( output, 0, pos );
	}

	public static String arrayToString( Object array )
	{
		if ( array == null )
		{
			return "";
		}

		// Objects that are not arrays give an empty string. java.lang.reflect.Array handles
		// primitive arrays too, so int[] {1, 2} gives "[1,2]". Nested arrays print with their
		// default toString.
		if ( !array.getClass().isArray() )
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append( '[' );

		boolean first = true;

		for ( int i = 0, max = Array.getLength( array ); i < max; i++ )
		{
			if ( first )
			{
				first = false;
			}
			else
			{
				sb.append( ',' );
			}
			sb.append( Array.get( array, i ) );
		}

		sb.append( ']' );

		return sb.toString();
	}

	/**
	 * Delegates to the array version. An empty list yields an empty list.
	 */
	public static List<String> rewrapLines( List<String> lines, int max )
	{
		List<String> result = new ArrayList<String>();
		String[] linesAsArray = new String[lines.size()];

		for ( int i = 0; i < lines.size(); i++ )
		{
			linesAsArray[i] = lines.get( i );
		}

		String[] wrappedLines = rewrapLines( linesAsArray, max );

		for ( int i = 0; i < wrappedLines.length; i++ )
		{
			result.add( wrappedLines[i] );
		}

		return result;
	}

	/**
	 * <p>Checks if the supplied character is within the printable ASCII range.</p>
	 *
	 * <p>The range starts at 0x20 (space) and ends at 0x7e (tilde).
	 *
	 * @param	c
	 * 				The input character.
	 *
	 * @return	True when the character is within the printable ASCII range, false otherwise.
	 */
	public static boolean isASCIIChar( char c )
	{
		// Excludes control characters below 0x20 and DEL (0x7f).
		return c > 0x1f && c < 0x7f;
	}

	/**
	 * <p>Checks if the supplied character is within the ASCII range and represents a digit.</p>
	 *
	 * @param	c
	 * 				The input character.
	 *
	 * @return	True when the character is within the ASCII range and represents a digit, false otherwise.
	 */
	public static boolean isASCIIDigit( char c )
	{
		return c >= '0' && c <= '9';
	}


	/**
	 * <p>Checks if the supplied character is within the ASCII range and represents a lowercase character.</p>
	 *
	 * @param	c
	 * 				The input character.
	 *
	 * @return	True when the character is within the ASCII range and represents a lowercase character, false otherwise.
	 */
	public static boolean isASCIILowerCaseChar( char c )
	{
		return c >= 'a' && c <= 'z';
	}


	/**
	 * <p>Checks if the supplied character is within the ASCII range and represents an uppercase character.</p>
	 *
	 * @param	c
	 * 				The input character.
	 *
	 * @return	True when the character is within the ASCII range and represents an uppercase character, false otherwise.
	 */
	public static boolean isASCIIUpperCaseChar( char c )
	{
		return c >= 'A' && c <= 'Z';
	}
}
