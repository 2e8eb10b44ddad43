/* Stand-in for ZBar's native iconv library, which the scanner screens load with System.loadLibrary("iconv"); decoding is done in Java, so it holds no code. */
