/*
 * Declares a class built from a CSVParser constructor argument; its body declares no members.
 */
package com.garletia.weave.reader.csv.parser

class CSVIndexer(csvParser: CSVParser) {

}
