/*
 * Contract shared by the file parsers: count data rows at a path.
 */
package com.mt.mtstar.task.group.importer.parser;

public interface Parser {
    int count(String filepath);
}
