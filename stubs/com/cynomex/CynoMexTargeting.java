// Stand-in for the SDK's CynoMexTargeting (missing): the present code only passes it along.
package com.cynomex;

public class CynoMexTargeting {
}
