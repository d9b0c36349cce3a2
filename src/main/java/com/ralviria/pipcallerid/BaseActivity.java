/*
 * Empty abstract class with no members; it adds no behaviour.
 */
package com.ralviria.pipcallerid;

abstract class BaseActivity
{
}
