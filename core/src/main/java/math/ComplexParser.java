/*
 * Rewrites an infix math expression so that operations involving a complex term become method
 * calls. For example, 'a*b' becomes 'a.Mult(b)' when a is registered with type 2, while operations
 * between real terms stay infix. Constants and variables are kept in two case-insensitive maps
 * from name to integer type, and HasComplex treats type 2, or a term ending in one of Complex's
 * listed methods, as complex. evaluate drives the recursive _evaluate, which scans for operators,
 * asks GetTerms for the operand texts on each side and HasComplex for which one is complex,
 * splices in the rewrite and rescans, going one layer deeper for parenthesised groups and
 * tight-binding right sides. RemoveDupes then collapses doubled parentheses, and MatchP does all
 * bracket matching, returning length+1 when there is no match. Per-layer scratch state lives in
 * the tdarray field, so all calls on one instance share it.
 */
package math;

import core.deTool;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class ComplexParser {

    /**
     * Index into deTool.ProfileArray, used for debug output and for naming the profile file in
     * exception messages; the default -1 means no profile, which also keeps DoDebug false.
     */
    public int ProfileIndex = -1;
    /**
     * Tracing to standard output happens only when this is true and ProfileIndex is 0 or more, as
     * DoDebug checks.
     */
    public boolean debugprofile = false;

    // PRECEDENCE is indexed by ASCII code.
    // Higher precedence means the operator is evaluated earlier.
    // non-operators get a value of 0

    private Map<String, Integer> constants;
    /**
     * Variable names mapped to their type, compared case-insensitively; clear() empties this map
     * but leaves constants alone.
     */
    private Map<String, Integer> variables;
    /**
     * Holds the inverse of the public 'variable required' flag: false by default, so
     * getVariableRequired starts out true.
     */
    private boolean relaxed;
    /**
     * Set in the constructor to the very array held in prc, so both names read one table.
     */
    private final int[] PRECEDENCE;
    /**
     * Filled in the constructor with the five levels the parser uses: '+' and '-' at 1, '*', '/'
     * and '%' at 2, '^' at 3 and '~' at 4; every other entry stays 0.
     */
    private int[] prc = new int[127];

    // term data for each recursion layer
    private termdata[] tdarray;

    /**
     * Registers ten named constants, each with type 1, so none counts as complex in HasComplex,
     * which looks for type 2. Because setConstant never replaces an existing entry, a later
     * setConstant("PI", 2) leaves PI at type 1.
     */
    public ComplexParser() {
        // The case-insensitive comparator makes 'pi' and 'PI' one key for both lookup and
        // registration.
        constants = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        setConstant("E", 1);
        setConstant("Euler", 1);
        setConstant("LN2", 1);
        setConstant("LN10", 1);
        setConstant("LOG2E", 1);
        setConstant("LOG10E", 1);
        setConstant("PHI", 1);
        setConstant("PI", 1);
        setConstant("TINY", 1);
        setConstant("BIG", 1);
        variables = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

        prc['+'] = 1;
        prc['-'] = 1;
        prc['*'] = 2;
        prc['/'] = 2;
        prc['%'] = 2;
        prc['^'] = 3;
        prc['~'] = 4;
        // Assigns the reference, not a copy, so PRECEDENCE and prc name the same array from here
        // on.
        PRECEDENCE = prc;

    }

    /**
     * Scratch record for one operator. terms[0] is the operand text to its left and terms[1] the
     * one to its right. nop and noploc carry the next operator and its index, which GetTerms may
     * replace when it inserts its own '*'.
     */
    public class termdata {

        String[] terms;
        char nop;
        int noploc;

        /**
         * Both terms start as null. GetTerms fills both before returning, and HasComplex calls
         * length() on each, so a termdata must have both set before it reaches HasComplex.
         */
        public termdata() {
            terms = new String[2];
            nop = (char) 0;
            noploc = 0;
            return;
        }
    }

    /**
     * True only when the name is registered as a constant with exactly this type. For an unknown
     * name the lookup yields null, which never equals the type, so the answer is false.
     */
    public boolean checkCType(String nam, Integer type) {
        Integer test = constants.get(nam);
        if (type.equals(test)) {
            return true;
        }
        return false;
    }

    /**
     * Boxes the int and delegates, so the name rules and the first-write-wins behaviour are the
     * same for both overloads.
     */
    public ComplexParser setConstant(String nam, int type) {
        return setConstant(nam, new Integer(type));
    }

    /**
     * Defines a named constant. If a constant already exists with the same
     * name, it keeps its previous type.
     */
    public ComplexParser setConstant(String nam, Integer type) {
        // 1) trim leading/trailing spaces
        nam = nam.trim();

        // 2) Only accept [a-z,A-Z,0-9] and '_'
        // 2a) First check string length
        if (nam.length() < 1) {
            // A name made only of spaces becomes empty after trim and is rejected here.
            throw new IllegalArgumentException("Invalid name: '" + nam + "' Constant names must contain at least one character");
        }

        // 2b) First letter must be a letter
        if (!Character.isLetter(nam.charAt(0))) {
            // A leading digit or underscore fails here, so '2x' and '_x' are both refused.
            throw new IllegalArgumentException("Invalid name: '" + nam + "' Constant names must start with a letter");
        }

        // 2c) Check letters, make sure all are valid
        for (char thischar : nam.toCharArray()) {
            if (!Character.isLetter(thischar) && !Character.isDigit(thischar) && thischar != '_') {
                // Character.isLetter and isDigit accept Unicode letters and digits as well as
                // ASCII ones, so a name such as 'é1' passes.
                throw new IllegalArgumentException("Invalid name: '" + nam + "' Constant names may only contain letters, numbers, or '_");
            }
        }

        // 3) Do not allow parentheses
        if (nam.indexOf('(') != -1 || nam.indexOf(')') != -1) {
            throw new IllegalArgumentException("Invalid name: '" + nam + "' Constant names may not contain a parenthesis");
        }

        // * Name OK *

        // Only set constant if it has not already been set
        if (constants.get(nam) == null) {
            // Put happens only for a new key. Since the map ignores case, registering 'pi' after
            // 'PI' counts as a duplicate and changes nothing, and the call still returns this for
            // chaining.
            constants.put(nam, type);
        }
        return this;
    }

    /**
     * Same test as checkCType but against the variables map; a missing name gives false.
     */
    public boolean checkVType(String nam, Integer type) {
        Integer test = variables.get(nam);
        if (type.equals(test)) {
            return true;
        }
        return false;
    }

    public ComplexParser setVariable(String nam, int type) {
        return setVariable(nam, new Integer(type));
    }

    /**
     * Adds a variable to the function with the specific type. If the variable was
     * previously added, it retains it's previous type
     */
    public ComplexParser setVariable(String nam, Integer type) {
        // 1) trim leading/trailing spaces
        nam = nam.trim();

        // 2) Only accept [a-z,A-Z,0-9] and '_'
        // 2a) First check string length
        if (nam.length() < 1) {
            throw new IllegalArgumentException("Invalid name: '" + nam + "' Variable names must contain at least one character");
        }

        // 2b) First letter must be a letter
        if (!Character.isLetter(nam.charAt(0))) {
            throw new IllegalArgumentException("Invalid name: '" + nam + "' Variable names must start with a letter");
        }

        // 2c) Check letters, make sure all are valid
        for (char thischar : nam.toCharArray()) {
            if (!Character.isLetter(thischar) && !Character.isDigit(thischar) && thischar != '_') {
                throw new IllegalArgumentException("Invalid name: '" + nam + "' Variable names may only contain letters, numbers, or '_");
            }
        }

        // 3) Do not allow parentheses
        if (nam.indexOf('(') != -1 || nam.indexOf(')') != -1) {
            throw new IllegalArgumentException("Invalid name: '" + nam + "' Variable names may not contain a parenthesis");
        }

        // * Name OK *

        // Only set variable if it has not already been set
        if (variables.get(nam) == null) {
            // First write wins here too: a second setVariable for the same name, in any letter
            // case, keeps the first type.
            variables.put(nam, type);
        }
        return this;
    }

    /**
     * Drops every variable but no constants, so names given to setConstant, including the ten
     * defaults, survive.
     */
    public ComplexParser clear() {
        variables.clear();
        return this;
    }

    public boolean getVariableRequired() {
        return !relaxed;
    }

    /**
     * Stored inverted: setVariableRequired(false) sets relaxed to true.
     */
    public ComplexParser setVariableRequired(boolean val) {
        relaxed = !val;
        return this;
    }

    /**
     * Prints each constant with its type, one per line, in the map's case-insensitive key order.
     */
    public void PrintC() {
        String key;
        String value;
        System.out.println("Constants and 'types' :");
        for (Iterator iterator = constants.keySet().iterator(); iterator.hasNext();) {
            key = iterator.next().toString();
            value = constants.get(key).toString();
            System.out.println(key + " : " + value);
        }
        return;
    }

    /**
     * Same listing for variables; an empty map prints only the heading.
     */
    public void PrintV() {
        String key;
        String value;
        System.out.println("Variables and 'types' :");
        for (Iterator iterator = variables.keySet().iterator(); iterator.hasNext();) {
            key = iterator.next().toString();
            value = variables.get(key).toString();
            System.out.println(key + " : " + value);
        }
        return;
    }

    private boolean DoDebug() {
        if (debugprofile == true && ProfileIndex > -1) {
            return true;
        }
        return false;
    }

    /**
     * Entry point. The '=' parent operator has precedence 0, and _evaluate tests pop != '=' before
     * comparing precedences, so the top layer never hands an operator back to a caller. The result
     * goes through RemoveDupes, so a '((x))' left by the rewrites comes back as '(x)'. Blank input
     * and unmatched parentheses met on the way raise ArithmeticException.
     */
    public String evaluate(String exp) throws NumberFormatException, ArithmeticException {
        if (DoDebug() == true) {
            System.out.println("(ComplexParser) starting to parse: '" + exp + "'");
        }
        String returnStr = _evaluate(exp, '=', 1);
        returnStr = RemoveDupes(returnStr);
        // Prints the before and after pair only when debugging is on and the text actually
        // changed.
        if (DoDebug() == true && exp.equals(returnStr) == false) {
            System.out.println("(ComplexParser) input '" + exp + "' : output '" + returnStr + "'");
        }
        return returnStr;
    }

    /**
     * Rewrites exp until no rewrite applies, then returns it. pop is the operator of the enclosing
     * expression ('=' at the top), and layer is the recursion depth, which also selects this
     * call's slot in tdarray. Each rewrite either restarts the scan from character 0 or recurses
     * into a sub-expression, so one call may make many passes.
     */
    private String _evaluate(String exp, char pop, int layer) throws NumberFormatException, ArithmeticException {
        if (exp.length() < 1) {
            // Blank means length 0 only; a string of spaces passes this test.
            throw exception(exp, 0, "(" + layer + ") Mathematical expression was blank");
        }

        // A top-level call finds tdarray null, or its first slot empty at layer 1, and starts from
        // a one-slot array. Any other call hands the layer count to deTool.ResizeArray.
        if (tdarray == null || (tdarray[0] == null && layer == 1)) {
            tdarray = new termdata[1];
        } else {
            tdarray = (termdata[]) deTool.ResizeArray(tdarray, layer);
        }
        // This layer's slot gets fresh empty scratch data on every call, so nothing from an
        // earlier expression at the same depth is read.
        tdarray[layer - 1] = new termdata();

        char cop;
        int oploc;
        char nop;
        int noploc;
        int cTerm;
        int nTerm;
        String pretxt;
        String Left;
        String Right;
        String posttxt;
        boolean parsing = true;

        if (exp.length() == 0) {
            return exp;
        }
        int leftlen;
        int rightlen;
        termdata tempdata;
        // Each pass starts from a clean operator state. 'continue restart' and the plain breaks
        // out of the for loop both come back here, because parsing stays true, and the changed
        // text is rescanned from its first character.
        restart:
        while (parsing == true) {
            if (DoDebug() == true) {
                System.out.println("(" + layer + ") parsing  '" + exp + "'");
            }
            cop = (char) 0;
            oploc = -1;
            nop = (char) 0;
            noploc = -1;
            // Walks exp left to right. i is also moved past groups, and any pass that reaches the
            // last character without a rewrite returns exp.
            for (int i = 0; i < exp.length(); i++) {
                char ichar = exp.charAt(i);

                // At an operator, look ahead for the next operator first, simplifying any
                // parenthesised group met on the way, before this operator itself is handled.
                if (isOperator(ichar) == true) {
                    oploc = i;
                    // We found an operator
                    cop = exp.charAt(i); // save the current operator

                    // scan to find the next operator
                    int ploc = exp.length();
                    // The look-ahead stops at the next operator character even when it is a sign:
                    // in 'a*-b' nop is the '-' at index 2.
                    for (int j = i + 1; j < exp.length(); j++) {
                        char jchar = exp.charAt(j);

                        if (isOperator(jchar) == true) {
                            nop = (char) exp.charAt(j); // save the next operator
                            noploc = j;
                            break;
                        }

                        // if the next char is a bracket, then match it and repeat
                        if (jchar == '(' && j == exp.length()) {
                            throw exception(exp, j, "(" + layer + ") {a} Mathematical expression contains an unclosed parenthesis");
                        }

                        // A group is recursed into only when it holds an operator, and its first
                        // operator is passed down as the parent operator. A group without one,
                        // such as '(x)', is simply scanned through. MatchP's length+1 result fails
                        // the test below and throws.
                        if (jchar == '(') {
                            ploc = MatchP(exp, j, true);
                            if (ploc <= exp.length() && j != exp.length()) {
                                for (int k = j + 1; k < ploc; k++) {
                                    char kchar = exp.charAt(k);

                                    if (isOperator(kchar) == true) {
                                        pretxt = exp.substring(j + 1, ploc);
                                        Left = exp.substring(0, j);
                                        Right = "";
                                        // When the group closes at the last character, Right stays
                                        // ''.
                                        if (ploc < exp.length() - 1) {
                                            Right = exp.substring(ploc + 1);
                                        }
                                        // The recursion works on the text between the brackets. If
                                        // it comes back changed, the new text is spliced back
                                        // between '(' and ')' and the whole expression is
                                        // rescanned, because every index after the group has
                                        // moved.
                                        posttxt = _evaluate(pretxt, kchar, layer + 1);
                                        if (posttxt.equals(pretxt) == false) {
                                            exp = Left + "(" + posttxt + ")" + Right;
                                            continue restart;
                                        }
                                        // the next operator is looked for after the group
                                        j = ploc;
                                        break;
                                    }
                                }
                            } else {
                                throw exception(exp, j, "(" + layer + ") {b} Mathematical expression contains an unclosed parenthesis");
                            }
                        }
                    }
                    if (oploc < 0) {
                        throw exception(exp, 0, "Mathematical expression contains a formatting error");
                    }
                    // So I have current operator [oploc] and the next operator [noploc]
                    tdarray[layer - 1] = GetTerms(exp, oploc, layer, 1, nop, noploc);
                    // cTerm is 0 when the left operand is complex, 1 when only the right one is,
                    // and -1 when neither is; the left side wins when both are.
                    cTerm = HasComplex(tdarray[layer - 1], layer);
                    nop = tdarray[layer - 1].nop;
                    noploc = tdarray[layer - 1].noploc;

                    // The operands around the next operator are only tested for being complex, for
                    // the precedence step below. With no next operator, noploc is -1, GetTerms
                    // returns two empty terms and nTerm is -1.
                    tempdata = GetTerms(exp, noploc, layer, 2, nop, noploc);
                    nTerm = HasComplex(tempdata, layer);

                    if (DoDebug() == true) {
                        System.out.println("(" + layer + ") cTerm= '" + cTerm + "' cop  '" + cop + "' nop= '" + nop + "'");
                    }

                    // A '-' followed by a digit may be the sign of a constant
                    // rather than a subtraction.
                    if (cop == '-' && Character.isDigit(exp.charAt(i + 1))) {
                        // negative constant
                        if (cTerm != 0 && !ComplexFunction(exp, i)) {
                            // left term is not complex
                            cop = (char) 0;
                        } else if (i > 0 && exp.charAt(i - 1) == '(') {
                            // this is a constant immediately after a '('
                            cop = (char) 0;
                        }
                    }

                    // A leading '-' followed by a digit or '.' is a negative literal such as
                    // "-7.3", and it gets no rewrite. Otherwise, at the first operator and when a
                    // term is complex, the expression is rebuilt from GetTerms' terms, which carry
                    // ".Negative()", plus everything from the next operator on; a real term keeps
                    // its '-'.
                    if (exp.charAt(0) == '-') {
                        // starts with negative
                        if ((exp.length() > 0 && Character.isDigit(exp.charAt(1)))
                                || exp.charAt(1) == '.') {
                            // Only the '-' at index 0 itself is cleared; later operators in an
                            // expression such as '-7.3*a' keep their cop.
                            if (i == 0) {
                                // negative number
                                // ex : '-7.3'
                                cop = (char) 0;
                            }
                        } else if (i == 0 && cTerm > -1) {
                            // negative term
                            // ex : '-i Vm'
                            Right = "";
                            // Right keeps the text from the next operator on; with noploc -1 or 0
                            // nothing is appended. For '-a' with a registered as type 2, terms[1]
                            // comes back as 'a.Negative()', and when cTerm finds it complex the
                            // expression becomes 'a.Negative()'.
                            if (noploc > 0 && noploc < exp.length()) {
                                Right = exp.substring(noploc);
                            }
                            pretxt = exp;
                            posttxt = tdarray[layer - 1].terms[0] + tdarray[layer - 1].terms[1] + Right;
                            // Only an actual change triggers the break and rescan; an unchanged
                            // rebuild falls through to the normal operator handling below.
                            if (pretxt.equals(posttxt) == false) {
                                exp = posttxt;
                                break;
                            }
                        }
                    } else if (exp.charAt(0) == '~') {
                        // starts with conjugate
                        // ex : '~i*Vm'
                        Right = "";
                        // Same rebuild for a leading '~', but without the cTerm test. With a as a
                        // type-2 variable, '~a' gets terms '' and 'a.Conjugate()' and becomes
                        // 'a.Conjugate()'.
                        if (noploc > 0 && noploc < exp.length()) {
                            Right = exp.substring(noploc);
                        }
                        pretxt = exp;
                        posttxt = tdarray[layer - 1].terms[0] + tdarray[layer - 1].terms[1] + Right;
                        if (pretxt.equals(posttxt) == false) {
                            exp = posttxt;
                            break;
                        }
                    }

                    // A cop cleared to 0 as a sign skips all rewriting, and the scan moves on to
                    // the next character.
                    if (isOperator(cop) == true) {
                        // Step #1
                        if ((opPrecedence(nop) > opPrecedence(cop)) && (nTerm > -1 || cTerm > -1)) {
                            // If the nop precedence is > cop, and a term is complex, then evaluate
                            // the right side first, up to the next operator outside parentheses that
                            // binds no tighter than cop. An operator right after another one is a
                            // sign.
                            ploc = exp.length() - 1;
                            // The end of the right side is found at top level only, since each '('
                            // jumps to its matching ')'. In 'a+b*c-d' with cop '+', the slice is
                            // 'b*c', ending before the '-' whose precedence 1 is not above that of
                            // '+'; Left is 'a+' and Right '-d'.
                            for (int j = oploc + 1; j < exp.length(); j++) {
                                if (exp.charAt(j) == '(') {
                                    j = MatchP(exp, j, true);
                                } else if (isOperator(exp.charAt(j)) && opPrecedence(exp.charAt(j)) <= opPrecedence(cop) && !isOperator(exp.charAt(j - 1))) {
                                    ploc = j - 1;
                                    break;
                                }
                            }
                            pretxt = exp.substring(oploc + 1, ploc + 1);
                            Left = exp.substring(0, oploc + 1);
                            Right = "";
                            if (ploc < exp.length() - 1) {
                                Right = exp.substring(ploc + 1);
                            }
                            // The slice is rewritten one layer down with cop as its parent, so in
                            // there an operation between real terms whose precedence is not above
                            // cop's is returned untouched.
                            posttxt = _evaluate(pretxt, cop, layer + 1);
                            if (nTerm < 0) {
                                // a real right side stays one group
                                posttxt = "(" + posttxt + ")";
                            }
                            // Left ends with the operator itself, so the next pass meets it again
                            // with the rewritten right side as its operand.
                            exp = Left + posttxt + Right;
                            break;
                        }

                        // With a complex operand, the operator and both operand texts are replaced
                        // by one call. '+', '*' and '~' make the complex side the receiver. '/'
                        // and '^' do so only when the left side is complex and otherwise call
                        // dummyC with both operands in order. '-' always goes through dummyC.Sub
                        // unless one side is empty.
                        if (cTerm > -1) {
                            if (DoDebug() == true) {
                                System.out.println("(" + layer + ") exp= '" + exp + "' oploc= '" + oploc + "'");
                                System.out.println("__ left term (0) '" + tdarray[layer - 1].terms[0] + "'");
                                System.out.println("__ right term (1) '" + tdarray[layer - 1].terms[1] + "'");
                            }

                            // Get lengths and locations of the terms
                            leftlen = oploc - tdarray[layer - 1].terms[0].length();
                            rightlen = oploc + 1 + tdarray[layer - 1].terms[1].length();

                            Left = "";
                            // leftlen 0 means the left operand starts the string, so nothing
                            // precedes it.
                            if (leftlen > 0) {
                                Left = exp.substring(0, leftlen);
                            }

                            Right = "";
                            if (rightlen > 0) {
                                Right = exp.substring(rightlen);
                            }

                            switch (cop) {
                                case '+':
                                    // The complex operand is always the receiver here, so with a
                                    // complex, '2+a' gives 'a.Add(2)'.
                                    if (cTerm == 0) {
                                        exp = Left + tdarray[layer - 1].terms[0]
                                                + ".Add(" + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;

                                    } else {
                                        exp = Left + tdarray[layer - 1].terms[1]
                                                + ".Add(" + tdarray[layer - 1].terms[0] + ")"
                                                + Right;
                                        break;
                                    }
                                case '-':
                                    if (cTerm == 0) {
                                        // left-side
                                        if (tdarray[layer - 1].terms[1].length() == 0) {
                                            // empty right term, use left term
                                            exp = Left + tdarray[layer - 1].terms[0] + Right;
                                            break;
                                        }

                                        // Subtraction keeps operand order by passing both operands
                                        // to dummyC.Sub, so 'a-2' becomes 'dummyC.Sub(a,2)'.
                                        exp = Left + "dummyC"
                                                + ".Sub(" + tdarray[layer - 1].terms[0]
                                                + "," + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    } else {
                                        // right-side
                                        if (tdarray[layer - 1].terms[0].length() == 0) {
                                            // empty left term, use right term
                                            exp = Left + tdarray[layer - 1].terms[1] + Right;
                                            break;
                                        }

                                        // term(s) exist on both sides, subtract
                                        exp = Left + "dummyC"
                                                + ".Sub(" + tdarray[layer - 1].terms[0]
                                                + "," + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    }
                                case '*':
                                    if (cTerm == 0) {
                                        exp = Left + tdarray[layer - 1].terms[0]
                                                + ".Mult(" + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    } else {
                                        exp = Left + tdarray[layer - 1].terms[1]
                                                + ".Mult(" + tdarray[layer - 1].terms[0] + ")"
                                                + Right;
                                        break;
                                    }
                                // 'a/2' with a complex becomes 'a.Div(2)', but '2/a' becomes
                                // 'dummyC.Div(2,a)', so the dividend stays first.
                                case '/':
                                    if (cTerm == 0) {
                                        exp = Left + tdarray[layer - 1].terms[0]
                                                + ".Div(" + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    } else {
                                        exp = Left + "dummyC"
                                                + ".Div(" + tdarray[layer - 1].terms[0]
                                                + "," + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    }
                                // Same pattern for powers: 'a^2' gives 'a.Pow(2)' and '2^a' gives
                                // 'dummyC.Pow(2,a)'.
                                case '^':
                                    if (cTerm == 0) {
                                        exp = Left + tdarray[layer - 1].terms[0]
                                                + ".Pow(" + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    } else {
                                        exp = Left + "dummyC"
                                                + ".Pow(" + tdarray[layer - 1].terms[0]
                                                + "," + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    }
                                // Between two terms, the complex side becomes the receiver of
                                // Conjugate with the other term as its argument; an empty partner
                                // leaves just the complex term in place.
                                case '~':
                                    if (cTerm == 0) {
                                        // left-side
                                        if (tdarray[layer - 1].terms[1].length() == 0) {
                                            // empty right term, use left term
                                            exp = Left + tdarray[layer - 1].terms[0] + Right;
                                            break;
                                        }

                                        exp = Left + tdarray[layer - 1].terms[0]
                                                + ".Conjugate(" + tdarray[layer - 1].terms[1] + ")"
                                                + Right;
                                        break;
                                    } else {
                                        // right-side
                                        if (tdarray[layer - 1].terms[0].length() == 0) {
                                            // empty left term, use right term
                                            exp = Left + tdarray[layer - 1].terms[1] + Right;
                                            break;
                                        }

                                        // term(s) exist on both sides
                                        exp = Left + tdarray[layer - 1].terms[1]
                                                + ".Conjugate(" + tdarray[layer - 1].terms[0] + ")"
                                                + Right;
                                        break;
                                    }
                            }

                            // Every case ends the pass here, so the rewritten text is rescanned
                            // from its start.
                            break;
                        } else if (pop != '=' && opPrecedence(cop) <= opPrecedence(pop)) {
                            // Both operands are real here. Inside a nested call, an operator that
                            // binds no tighter than the parent is left for the caller: the group
                            // '(x+y)' is passed down with pop '+', and at '+' the test 1 <= 1
                            // returns 'x+y' unchanged.
                            return exp;
                        } else if (isOperator(nop) == false) {
                            // With real operands and no next operator, the scan ends and exp is
                            // returned as it stands.
                            return exp;
                        } else if (ploc > exp.length() - 1) {
                        }
                    }
                } else if (ichar == '(') {
                    // A '(' after a plain term is an implied multiplication
                    if ((i > 0) && (doImpliedMult(exp, i - 1) == true)) {
                        // For '2(a)', with no function name ending at the '2', the text becomes
                        // '2*(a)', and the rescan then picks up the new '*'.
                        Left = exp.substring(0, i);
                        Right = exp.substring(i);
                        exp = Left + "*" + Right;
                        break;
                    }
                    // loop until we find the end parentheses
                    int ploc = MatchP(exp, i, true);

                    // MatchP's length+1 result for an unclosed group fails this test and throws
                    // below. A group holding an operator is simplified just as in the look-ahead
                    // above.
                    if (ploc <= exp.length() && i != exp.length()) {
                        for (int k = i + 1; k < ploc; k++) {
                            char kchar = exp.charAt(k);

                            if (isOperator(kchar) == true) {
                                pretxt = exp.substring(i + 1, ploc);
                                Left = exp.substring(0, i);
                                // Right starts after the ')'; when the group ends the string,
                                // substring at the length gives ''.
                                Right = exp.substring(ploc + 1);
                                posttxt = _evaluate(pretxt, kchar, layer + 1);
                                if (posttxt.equals(pretxt) == false) {
                                    exp = Left + "(" + posttxt + ")" + Right;
                                    continue restart;
                                }
                                // the scan goes on after the group
                                i = ploc;
                                break;
                            }
                        }
                    } else {
                        throw exception(exp, i, "(" + layer + ") {c} Mathematical expression contains an unclosed parenthesis");
                    }
                }

                // Reaching the last character with no rewrite ends this call; i can also land here
                // after jumping past a group that closes the string.
                if (i >= exp.length() - 1) {
                    return exp;
                }
            }
        }
        return exp;
    }

    /**
     * True when the character at ofs ends a plain term, so a '(' after it means multiplication.
     * That holds when it is not the end of a known Complex, Math or data method name, not an
     * operator, and not '(', ',' or '='. A ')' qualifies, so ')(' gets a '*' between.
     */
    private boolean doImpliedMult(String exp, int ofs) {
        char c = exp.charAt(ofs);

        if ((!ComplexFunction(exp, ofs))
                && (!MathFunction(exp, ofs))
                && (!ExtFunction(exp, ofs))
                && (!isOperator(c))
                && (!(c == '(' || c == ',' || c == '='))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Finds the operand texts on both sides of the operator at ptr and packs them, with the given
     * nop and noploc, into a new termdata. An opornop below 1 or a ptr outside exp, such as the -1
     * passed when there is no next operator, gives two empty terms. At ptr 0 only the term after
     * the leading operator is collected.
     */
    private termdata GetTerms(String exp, int ptr, int layer, int opornop, char nop, int noploc) {
        if (DoDebug() == true) {
            System.out.println("(" + layer + ") getterms '" + exp + "' ptr= '" + ptr + "' oon= '" + opornop + "'");
        }

        char thischar;
        String leftterm = "";
        String rightterm = "";
        int ploc;
        termdata thisdata = new termdata();
        thisdata.nop = nop;
        thisdata.noploc = noploc;

        if (ptr < 0 || ptr >= exp.length() || opornop < 1) {
            thisdata.terms[0] = leftterm;
            thisdata.terms[1] = rightterm;
            return thisdata;
        }

        /////////////////////////////////////////////////////////////////////////////
        // Parse backwards and forwards from the operator to find its left and right terms
        boolean lneg = false;
        boolean rneg = false;
        boolean lconj = false;
        boolean rconj = false;
        boolean lbkt = false;
        boolean rbkt = false;
        boolean didneg = false;
        boolean didconj = false;

        // Search backward
        if (ptr > 0) {
            // Search backwards is ptr > 0
            for (int i = ptr - 1; i > -1; i--) {
                // Operators that bind tighter than the one at ptr and have a non-operator before
                // them stay in the term: for 'a*b+c' at '+' the left term is 'a*b'.
                thischar = exp.charAt(i);

                // Skip over the technically 'outside' sections, and over the operators that bind
                // tighter than the one at ptr
                if (isOperator(thischar) == false || lbkt == true
                        || (opPrecedence(thischar) > opPrecedence(exp.charAt(ptr)) && i > 0 && !isOperator(exp.charAt(i - 1)))) {
                    // Once a ')' is met, lbkt stays set, so every character further left,
                    // operators included, joins the left term up to the start of exp.
                    if (thischar == ')') {
                        lbkt = true;
                        leftterm = thischar + leftterm;
                    } else if (thischar == '(') {
                        leftterm = thischar + leftterm;
                    } else {
                        leftterm = thischar + leftterm;
                    }
                } else {
                    // this is an operator, see if this is actually an inside term or not
                    if (i == 0 && thischar == '~') {
                        // Only an operator at index 0 marks the left term. A leading '~' or '-' is
                        // remembered and applied after both scans, except a '-' before a digit,
                        // which stays in the text as a sign.
                        lconj = true;
                    } else if (i == 0 && thischar == '-') {
                        // Make sure that this is not a negative number.
                        if (Character.isDigit(exp.charAt(1))) {
                            leftterm = thischar + leftterm;
                        } else {
                            // the left term must be negated before leaving 'GetTerms'
                            lneg = true;
                        }
                    }
                    // 'i' is now the location where 'Left' ends
                    break;
                }
            }

            // ptr is inside exp here because of the range test above, so the forward scan always
            // runs; it collects the right operand up to the next top-level operator.
            if (ptr < exp.length()) {
                // search forwards if ptr < exp.length()
                for (int i = ptr + 1; i < exp.length(); i++) {
                    thischar = exp.charAt(i);

                    // if this is the first character and it is a '('
                    if (i == ptr + 1 && thischar == '(') {
                        // isolate this group; a method call after it stays in the term
                        ploc = MatchP(exp, i, true);
                        if (ploc <= exp.length() && i != exp.length()) {
                            // A right operand that opens with '(' takes the whole group, e.g.
                            // '(b+c)' in 'a*(b+c)'. Collecting then goes on after its ')', so a
                            // following '.Conjugate()' stays attached.
                            rightterm = exp.substring(i, ploc + 1);
                        } else {
                            throw exception(exp, i, "(" + layer + ") {e} Mathematical expression contains an unclosed parenthesis");
                        }
                        i = ploc;
                        continue;
                    }

                    // Skip over the technically 'outside' sections
                    if (thischar == '(') {
                        rbkt = true;
                    }
                    // In 'a*-2' the '-' right after '*' is kept as the sign of 2, giving '-2'. In
                    // 'a*-b' it sets rneg instead and stops with an empty term.
                    if (isOperator(thischar) & rbkt == false) {
                        // a '-' followed by a digit is a negative number, keep it in the term
                        if (i == ptr + 1 && thischar == '-' && exp.length() > i + 1
                                && Character.isDigit(exp.charAt(i + 1))) {
                            rightterm += thischar;
                        } else if (i == ptr + 1 && thischar == '~') {
                            rconj = true;
                            break;
                        } else if (i == ptr + 1 && thischar == '-') {
                            // the right term must be negated before leaving 'GetTerms'
                            rneg = true;
                            break;
                        } else {
                            break;
                        }
                    } else if (thischar == '(') {
                        // the group, up to its own ')', belongs to the term
                        ploc = MatchP(exp, i, true);
                        if (ploc > exp.length()) {
                            throw exception(exp, i, "(" + layer + ") {f} Mathematical expression contains an unclosed parenthesis");
                        }
                        rightterm += exp.substring(i, ploc + 1);
                        i = ploc;
                        rbkt = false;
                    } else {
                        rightterm += thischar;
                    }
                }
            }
        } else if (ptr == 0) {
            // Search forwards is ptr = 0
            if (exp.charAt(0) == '~') {
                // conjugate
                // Starts with, get the whole thing
                for (int i = ptr + 1; i < exp.length(); i++) {
                    thischar = exp.charAt(i);

                    // Skip over the technically 'outside' sections
                    if (thischar == '(') {
                        rbkt = true;
                    }
                    if (isOperator(thischar) & rbkt == false) {
                        rconj = true;
                        break;
                    } else if (thischar == '(' && !ComplexFunction(rightterm, rightterm.length() - 1) && !MathFunction(rightterm, rightterm.length() - 1)) {
                        // there is a parentheses here and it is NOT in front of a function
                        //   ex: '~(Xbase-Ual)/Zbase'
                        //
                        termdata temp = new termdata();
                        // If the text before this '(' is already complex, it is conjugated and the
                        // group becomes a multiplication. With a of type 2, '~a(b)' yields the
                        // term 'a.Conjugate()*(b)' and nop '*'.
                        temp.terms[0] = rightterm;
                        temp.terms[1] = "";
                        if (HasComplex(temp, layer) > -1) {
                            rightterm += ".Conjugate()*" + thischar;
                            thisdata.nop = '*';
                            didconj = true;
                        } else {
                            rightterm += thischar;
                        }
                    } else if (thischar == '(') {
                        // the call's group, up to its own ')', belongs to the term
                        ploc = MatchP(exp, i, true);
                        if (ploc > exp.length()) {
                            throw exception(exp, i, "(" + layer + ") {f} Mathematical expression contains an unclosed parenthesis");
                        }
                        rightterm += exp.substring(i, ploc + 1);
                        i = ploc;
                        rbkt = false;
                    } else if (rbkt == true && thischar == ')') {
                        rightterm += thischar;
                        if (didconj) {
                            // keep the operator after this one
                            thisdata.noploc = 0;
                            for (int j = i; j < exp.length(); j++) {
                                if (isOperator(exp.charAt(j))) {
                                    thisdata.noploc = j;
                                    break;
                                }
                            }
                        }
                        break;
                    } else if (rbkt == false && thischar == ')') {
                        // break at this ')' because we have not seen a '('
                        rightterm += thischar;
                        break;
                    } else {
                        rightterm += thischar;
                    }
                }
                // a term that ends at a ')' or at the end is conjugated too
                rconj = !didconj;
            } else if (exp.charAt(0) == '-') {
                // Starts with, get the whole thing
                if (exp.length() > ptr + 1 && Character.isDigit(exp.charAt(1))) {
                    for (int i = ptr + 1; i < exp.length(); i++) {
                        thischar = exp.charAt(i);

                        // Skip over the technically 'outside' sections
                        if (thischar == '(') {
                            rbkt = true;
                        }
                        if (isOperator(thischar) & rbkt == false) {
                            break;
                        } else if (thischar == '(') {
                            rightterm += thischar;
                        } else if (thischar == ')') {
                            rightterm += thischar;
                            break;
                        } else {
                            rightterm += thischar;
                        }
                    }
                    // A literal keeps its sign: in '-2*a' at ptr 0 the term is '-2', ending at the
                    // top-level '*'.
                    rightterm = '-' + rightterm;
                } else {

                    // A non-constant
                    // Starts with, get the whole thing
                    for (int i = ptr + 1; i < exp.length(); i++) {
                        thischar = exp.charAt(i);

                        // Skip over the technically 'outside' sections
                        if (thischar == '(') {
                            rbkt = true;
                        }
                        if (isOperator(thischar) & rbkt == false) {
                            rneg = true;
                            break;
                        } else if (thischar == '(' && !ComplexFunction(rightterm, rightterm.length() - 1) && !MathFunction(rightterm, rightterm.length() - 1)) {
                            // there is a parentheses here and it is NOT in front of a function
                            //   ex: '-(Xbase-Ual)/Zbase'
                            //
                            termdata temp = new termdata();
                            temp.terms[0] = rightterm;
                            temp.terms[1] = "";
                            // Same as the '~' case with '.Negative()*' inserted: '-a(b)' with a
                            // complex gives the term 'a.Negative()*(b)'.
                            if (HasComplex(temp, layer) > -1) {
                                rightterm += ".Negative()*" + thischar;
                                thisdata.nop = '*';
                                didneg = true;
                            } else {
                                rightterm += thischar;
                            }
                        } else if (thischar == '(') {
                            // the call's group, up to its own ')', belongs to the term
                            ploc = MatchP(exp, i, true);
                            if (ploc > exp.length()) {
                                throw exception(exp, i, "(" + layer + ") {f} Mathematical expression contains an unclosed parenthesis");
                            }
                            rightterm += exp.substring(i, ploc + 1);
                            i = ploc;
                            rbkt = false;
                        } else if (rbkt == true && thischar == ')') {
                            rightterm += thischar;
                            if (didneg) {
                                // keep the operator after this one
                                thisdata.noploc = 0;
                                for (int j = i; j < exp.length(); j++) {
                                    if (isOperator(exp.charAt(j))) {
                                        thisdata.noploc = j;
                                        break;
                                    }
                                }
                            }
                            break;
                        } else if (rbkt == false && thischar == ')') {
                            // break at this ')' because we have not seen a '('
                            rightterm += thischar;
                            break;
                        } else {
                            rightterm += thischar;
                        }
                    }
                    // a term that ends at a ')' or at the end is negated too
                    rneg = !didneg;
                }
            } else {
                // Starts with, get the whole thing
                for (int i = ptr + 1; i < exp.length(); i++) {
                    // Any other operator at index 0, such as '+' in '+a', takes the term after it.
                    // A '~' or '-' right behind that operator marks the term but leaves it empty.
                    thischar = exp.charAt(i);

                    // Skip over the technically 'outside' sections
                    if (thischar == '(') {
                        rbkt = true;
                    }
                    if (isOperator(thischar) & rbkt == false) {
                        if (i == ptr + 1 && thischar == '~') {
                            rconj = true;
                            break;
                        } else if (i == ptr + 1 && thischar == '-') {
                            rneg = true;
                            break;
                        } else if (i == ptr + 1 && thischar == '(') {
                            rbkt = true;

                        } else {
                            break;
                        }
                    } else if (thischar == '(') {
                        rightterm += thischar;
                    } else if (rbkt == true && thischar == ')') {
                        rightterm += thischar;
                        break;
                    } else if (rbkt == false && thischar == ')') {
                        // break at this ')' because we have not seen a '('
                        rightterm += thischar;
                        break;
                    } else {
                        rightterm += thischar;
                    }
                }
            }
        }
        /////////////////////////////////////////////////////////////////////////////

        /////////////////////////////////////////////////////////////////////////////
        // 'Apply' the conjugate and negative on the correct terms
        if (lconj == true) {
            termdata temp = new termdata();
            temp.terms[0] = leftterm;
            temp.terms[1] = "";
            // A real term gets no '.Conjugate()' and stays as collected, without its '~'.
            if (HasComplex(temp, layer) > -1) {
                leftterm += ".Conjugate()";
            }
        }
        if (rconj == true) {
            termdata temp = new termdata();
            temp.terms[0] = rightterm;
            temp.terms[1] = "";
            if (HasComplex(temp, layer) > -1) {
                rightterm += ".Conjugate()";
            }
        }

        if (lneg == true) {
            termdata temp = new termdata();
            temp.terms[0] = leftterm;
            temp.terms[1] = "";
            if (HasComplex(temp, layer) > -1) {
                leftterm += ".Negative()";
            } else {
                // a real term keeps its sign
                leftterm = "-" + leftterm;
            }
        }

        if (rneg == true) {
            termdata temp = new termdata();
            temp.terms[0] = rightterm;
            temp.terms[1] = "";
            if (HasComplex(temp, layer) > -1) {
                rightterm += ".Negative()";
            }
        }

        thisdata.terms[0] = leftterm;
        thisdata.terms[1] = rightterm;

        if (DoDebug() == true) {
            System.out.println("(" + layer + ") getterms left= '" + leftterm + "'");
            System.out.println("(" + layer + ") getterms right= '" + rightterm + "'");
        }

        return thisdata;
    }

    /**
     * Returns the index of the first non-empty term judged complex, 0 before 1, or -1 if none is.
     * A term is complex when the text collected back from its end to the first top-level operator,
     * skipping a trailing argument list, is '.' plus a name from Complex.listCFuncs(). It is also
     * complex when the whole term text is a type-2 constant or variable. With variable a of type
     * 2, terms 'a' and 'b' give 0, and terms '2' and 'a' give 1.
     */
    private int HasComplex(termdata terminfo, int layer) {
        char thischar;
        String test;
        boolean AddChar;

        for (int i = 0; i < (terminfo.terms.length); i++) {
            // make sure the current field has something in it
            // and call for a check
            if (terminfo.terms[i].length() > 0) {
                if (DoDebug() == true) {
                    System.out.println("(" + layer + ") hascomplex term " + i + " = '" + terminfo.terms[i] + "'");
                }
                char[] arr = terminfo.terms[i].toCharArray();
                test = "";
                AddChar = true;
                // A fresh Complex is built for each non-empty term, and only its method-name list
                // is used.
                Complex dummyC = new Complex();
                String[] CFuncs = dummyC.listCFuncs();

                // walk the term backwards
                for (int j = arr.length - 1; j > -1; j--) {
                    thischar = arr[j];
                    if (isOperator(thischar)) {
                        // stop if AddChar is on
                        if (AddChar) {
                            break;
                        }
                    } else {
                        if (j == 0 && thischar == ',') {
                            break;
                        }
                        // ignore non-operators inside of parentheses
                        // this will also ignore data indices inside of brackets
                        if (thischar == '(') {
                            // Walking backward, a '(' turns collecting back on. A ')' whose '(' is
                            // not at index 0 is jumped over in one step, so 'a.Mult(b)' is
                            // compared as 'a.Mult', where '.Mult' can match.
                            AddChar = true;
                        } else if (AddChar && thischar == ')' && MatchP(terminfo.terms[i], j, false) > 0) {
                            // a call's arguments are skipped whole, up to their own '('
                            j = MatchP(terminfo.terms[i], j, false);
                        } else if (thischar == ')') {
                            AddChar = false;
                        } else {
                            if (AddChar) {
                                test = thischar + test;
                                for (int k = 0; k < (CFuncs.length); k++) {
                                    // The test runs after each added character, so a match needs
                                    // the text from a '.' to the end of the collected part to
                                    // equal '.name' exactly; '.Multx' does not match '.Mult'.
                                    if (test.charAt(0) == '.') {
                                        // the term ends with a Complex method
                                        String thismethod = "." + CFuncs[k];
                                        if (test.length() == thismethod.length()) {
                                            if (test.equals(thismethod)) {
                                                return i;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The whole term text is looked up, not just the collected tail,
                // case-insensitively: 'A' matches a type-2 variable a, but 'a+1' does not.
                if (checkCType(terminfo.terms[i], 2)) {
                    // this is a known constant, so it is truely Complex
                    return i;
                } else if (checkVType(terminfo.terms[i], 2)) {
                    /// this is a known variable, so it is truely Complex
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True in three cases. The text ending at ofs may be '.name' for a name in
     * deTool.ComplexMethods. Or ofs may lie after the '(' of such a '.name(' call, whose '.' is
     * the last one at or before ofs. Or the text collected back to the last '(' before the first
     * operator may read 'new Complex'. doImpliedMult and _evaluate use it to tell call syntax from
     * a plain term.
     */
    private boolean ComplexFunction(String exp, int ofs) {
        String test;
        String thismethod;
        int len;
        char thischar;
        boolean AddChar;

        // An ofs past the end gives false rather than an exception.
        if (exp.length() < ofs + 1) {
            return false;
        }
        for (int j = 0; j < (deTool.ComplexMethods.size()); j++) {
            thismethod = "." + deTool.ComplexMethods.get(j).toString();
            len = thismethod.length();
            // The '.' must be at index 1 or later. For '.Add' (length 4) in 'x.Add' with ofs 4,
            // test is the substring from 1 to 4, which is '.Add'.
            if (ofs > len - 1) {
                test = exp.substring(ofs - (len - 1), ofs + 1);
                if (test.charAt(0) == '.') {
                    if (test.length() == thismethod.length()) {
                        if (test.equals(thismethod) == true) {
                            return true;
                        }
                    }
                }
            }
        }

        // Now look for a nested function
        // ex : GetData_fft_nn( Neg(X) - Y)

        int cloc = -1;
        // Backwards search for a '.'
        for (int i = ofs; i > -1; i--) {
            thischar = exp.charAt(i);
            if (thischar == '.') {
                cloc = i;
                break;
            }
        }

        int ploc = -1;
        if (cloc > 0) {
            // forwards search for a '('
            for (int i = cloc + 1; i < ofs; i++) {
                thischar = exp.charAt(i);

                if (thischar == '(') {
                    ploc = i;
                    break;
                }
            }
        }
        if (ploc > -1) {
            // found a '.' followed by a '(', now compare with all of the methods.
            test = exp.substring(cloc, ploc);
            for (int j = 0; j < (deTool.ComplexMethods.size()); j++) {
                if (test.charAt(0) == '.') {
                    thismethod = "." + deTool.ComplexMethods.get(j).toString();
                    if (test.length() == thismethod.length()) {
                        if (test.equals(thismethod)) {
                            return true;
                        }
                    }
                }
            }
        }

        // Now see if it is an initialization statement
        // DEFINING : 'new Complex'
        test = "";
        AddChar = true;
        // Collecting restarts at each '(' and pauses after each ')'. So 'new Complex(1,2)' with
        // ofs at its final ')' skips the arguments, rebuilds 'new Complex' from the 11 characters
        // before the '(' and returns true.
        for (int i = ofs; i > -1; i--) {
            thischar = exp.charAt(i);

            if (isOperator(thischar)) {
                break;
            } else {
                // ignore non-operators inside of parentheses
                // this will also ignore data indices inside of brackets
                if (thischar == '(') {
                    AddChar = true;
                    test = "";
                } else if (thischar == ')') {
                    AddChar = false;
                } else {
                    if (AddChar) {
                        test = thischar + test;
                        if (test.length() == 11) {
                            if ("new Complex".equals(test)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works like the first test in ComplexFunction, but over deTool.MathMethods. It adds a check
     * of the last 3, 5 or 6 non-bracket characters up to ofs, before any operator, against 'Neg',
     * 'Delta' and 'RndInt'.
     */
    private boolean MathFunction(String exp, int ofs) {
        String test;
        String thismethod;
        int len;
        char thischar;

        if (exp.length() < ofs + 1) {
            return false;
        }
        for (int j = 0; j < (deTool.MathMethods.size()); j++) {
            thismethod = "." + deTool.MathMethods.get(j).toString();
            len = thismethod.length();
            if (ofs > len - 1) {
                test = exp.substring(ofs - (len - 1), ofs + 1);
                if (test.charAt(0) == '.') {
                    if (test.length() == thismethod.length()) {
                        if (test.equals(thismethod) == true) {
                            return true;
                        }
                    }
                }
            }
        }

        test = "";
        // Now check for "Neg", "Delta" and "RndInt"
        for (int i = ofs; i > -1; i--) {
            thischar = exp.charAt(i);

            if (isOperator(thischar)) {
                break;
            } else {
                // skip parentheses
                if (thischar == '(' || thischar == ')') {
                } else {
                    test = thischar + test;
                    if (test.length() == 3) {
                        if ("Neg".equals(test)) {
                            return true;
                        }
                    } else if (test.length() == 5) {
                        if ("Delta".equals(test)) {
                            return true;
                        }
                    } else if (test.length() == 6) {
                        if ("RndInt".equals(test)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the text ending at ofs is exactly 'GetData0', 'GetData1', 'GetData2' or one of the
     * names in deTool.ImportArray.ImportMethod. Here the name may start at index 0, as the >=
     * tests allow.
     */
    private boolean ExtFunction(String exp, int ofs) {
        String test;
        String thismethod;
        int len;

        // data accessor methods
        String[] gdMethods = new String[3];
        gdMethods[0] = "GetData0";
        gdMethods[1] = "GetData1";
        gdMethods[2] = "GetData2";

        if (exp.length() < ofs + 1) {
            return false;
        }
        for (int j = 0; j < (gdMethods.length); j++) {
            thismethod = gdMethods[j];
            len = thismethod.length();
            // 'GetData1(x)' with ofs 7 compares the substring from 0 to 7, 'GetData1', and
            // matches, so no '*' is inserted before its '('.
            if (ofs >= len - 1) {
                test = exp.substring(ofs - (len - 1), ofs + 1);
                if (test.equals(thismethod)) {
                    return true;
                }
            }
        }
        for (int j = 0; j < (deTool.ImportArray.length); j++) {
            thismethod = deTool.ImportArray.ImportMethod[j];
            len = thismethod.length();
            if (ofs >= len - 1) {
                test = exp.substring(ofs - (len - 1), ofs + 1);
                if (test.equals(thismethod)) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Left("abc", 2) gives "ab", Left("ab", 3) gives "", and a len of 0 gives "".
     */
    public static String Left(String exp, int len) {
        // Equivalent to the VB "Left" command
        // Always returns a string, empty if exp is shorter than len
        if (exp.length() < len) {
            return "";
        }
        return exp.substring(0, len);
    }

    /**
     * True only for the seven characters given a level in the constructor: + - * / % ^ ~.
     * Characters 0x80 and above are never operators, and '(', ')' and '.' map to 0.
     */
    private boolean isOperator(char chr) {
        return (chr < 0x0080 && PRECEDENCE[chr] != 0);
    }

    /**
     * Gives 0 for non-operators, including the char 0 that _evaluate uses as 'no operator', so a
     * missing nop never outranks cop.
     */
    private int opPrecedence(char chr) {
        return (chr < 0x0080 ? PRECEDENCE[chr] : 0);
    }

    /**
     * Builds the exception without throwing it; callers throw. The profile's FileName is named
     * only when ProfileIndex is set.
     */
    private ArithmeticException exception(String exp, int ofs, String txt) {
        return new ArithmeticException(txt + " at offset " + ofs + " in expression \"" + exp + "\" {profile '" + (ProfileIndex > -1 ? deTool.ProfileArray.FileName[ProfileIndex] : "") + "'}");
    }

    /**
     * Removes an outer pair of brackets wherever '((' opens two groups that close together,
     * restarting the scan after each removal. '(((x)))' becomes '(x)' in two passes and 'a*((b))'
     * becomes 'a*(b)'. '((a)+(b))' is kept because its inner group closes at index 3, not 7.
     */
    public String RemoveDupes(String exp) {
        // Empty input returns '' without scanning.
        if (exp.length() < 1) {
            return "";
        }

        boolean parsing = true;
        char thischar;
        char nextchar;
        String Left = "";
        String Middle = "";
        String Right = "";
        int thisend;
        int nextend;

        while (parsing == true) {
            for (int i = 0; i < exp.length(); i++) {
                thischar = exp.charAt(i);

                if (thischar == '(' && exp.length() > i + 1) {
                    nextchar = exp.charAt(i + 1);
                    if (nextchar == '(') {
                        thisend = MatchP(exp, i, true);
                        if (thisend > exp.length()) {
                            throw exception(exp, i, "{RemoveDupes 1} Mathematical expression contains an unclosed parenthesis");
                        }
                        nextend = MatchP(exp, i + 1, true);
                        if (nextend > exp.length()) {
                            throw exception(exp, i, "{RemoveDupes 2} Mathematical expression contains an unclosed parenthesis");
                        }
                        // nextend one before thisend means the inner ')' is immediately followed
                        // by the outer ')', so the outer pair adds nothing.
                        if (nextend == thisend - 1) {
                            // doubled parentheses, remove the outer group
                            Left = "";
                            if (i > 0) {
                                Left = exp.substring(0, i);
                            }
                            // Middle is everything between the outer pair, which is the inner
                            // group with its own brackets.
                            Middle = exp.substring(i + 1, thisend);
                            Right = "";
                            if (exp.length() > thisend) {
                                Right = exp.substring(thisend + 1);
                            }
                            exp = Left + Middle + Right;
                            break;
                        }
                    }
                }
                // A pass that reaches the last character without a removal returns, so a
                // one-character string returns at i 0.
                if (i >= exp.length() - 1) {
                    return exp;
                }
            }
        }

        return exp;
    }

    /**
     * Returns the index of the bracket matching the one at loc, scanning forward from a '(' or
     * backward from a ')' and counting nesting. It returns exp.length()+1 when loc does not hold
     * the expected bracket or no match exists, which callers detect with '> exp.length()'. Forward
     * in '(a(b))' from 0 the count goes 1, 2, 1, 0 and the result is 5.
     */
    private int MatchP(String exp, int loc, boolean forward) {
        char thischar;
        int count;

        if (forward == true) {
            if (exp.length() < loc + 1 || exp.charAt(loc) != '(') {
                return exp.length() + 1;
            } else {
                count = 1;
                for (int i = loc + 1; i < exp.length(); i++) {
                    thischar = exp.charAt(i);

                    if (thischar == '(') {
                        count++;
                    } else if (thischar == ')') {
                        count--;
                    }

                    if (count == 0) {
                        return i;
                    }
                }
            }
        } else {
            // Backward matching needs loc of at least 1, since a ')' at index 0 has nothing before
            // it to match.
            if (loc < 1 || exp.charAt(loc) != ')') {
                return exp.length() + 1;
            } else {
                count = 1;
                for (int i = loc - 1; i > -1; i--) {
                    thischar = exp.charAt(i);

                    if (thischar == '(') {
                        count--;
                    } else if (thischar == ')') {
                        count++;
                    }

                    if (count == 0) {
                        return i;
                    }
                }
            }
        }
        return exp.length() + 1;
    }
}
