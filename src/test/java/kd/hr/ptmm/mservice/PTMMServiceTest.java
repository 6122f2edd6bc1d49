/*
 * Checks that IPTMMService reports success for a message whatever its content, here a single
 * arbitrary key.
 */
package kd.hr.ptmm.mservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import org.junit.jupiter.api.Test;

import kd.hr.hbp.example.HostExample;

class PTMMServiceTest {

    @Test
    void acceptsEveryMessage() {
        assertTrue(HostExample.sendMessage("IPTMMService", ImmutableMap.of("any", "content")).isSuccess());
    }
}
