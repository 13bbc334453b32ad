/*
 * Checks the last digit of a 17-character identifier: 4 digits, separator, 6 digits, separator, 3
 * digits, separator, then the check digit. A weighted sum mod 11 is taken over the 13 digits at
 * positions 0 to 14, skipping positions 4 and 11.
 */
package Tools;

public class validarNit {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        validarNit n = new validarNit();
        NITESA("0608-210679-101-3");
    }

    public static boolean NITESA(String cadena) {

        int calculo = 0, posicion, n;
        // The three digits at positions 12 to 14 choose the weighting; a string too short, or
        // non-digits there, make this line throw.
        int digitos = Integer.parseInt(cadena.substring(12, 15));

        if (digitos <= 100) {
            // Up to 100, the weights run from 14 down to 2, and a remainder of 10 becomes 0.
            n = 14;
            for (posicion = 0; posicion <= 14; posicion++) {
                if (posicion != 4 && posicion != 11) {
                    calculo += n * Character.getNumericValue(cadena.charAt(posicion));
                    n--;
                }
            }
            calculo %= 11;
            if (calculo == 10) {
                calculo = 0;
            }
        } else {
            n = 1;
            for (posicion = 0; posicion <= 14; posicion++) {
                if (posicion != 4 && posicion != 11) {
                    // (n+4)/6 is integer division done before floor, so for n = 1 to 6 the weights
                    // are 2,7,6,5,4,3, and they repeat from there. A remainder of 0 or 1 gives 0;
                    // any other remainder r gives 11 minus r.
                    calculo += Character.getNumericValue(cadena.charAt(posicion))*
                            (3+6*(Math.floor(Math.abs((n+4)/6))) - n);
                    n++;
                }
            }
            calculo %= 11;
            if (calculo > 1) {
                calculo = 11 - calculo;
            }else{
                calculo = 0;
            }
        }
        System.out.println("Digito: "+calculo);
        return calculo == Character.getNumericValue(cadena.charAt(16));
    }

}
