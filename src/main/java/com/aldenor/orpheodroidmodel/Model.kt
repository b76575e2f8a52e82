/*
 * Plain holders for a stored source's local file path and a language code.
 */
package com.aldenor.orpheodroidmodel

class SourceDB(var filePath: String)

class Language(var lang: String)
