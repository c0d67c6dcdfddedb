"""Stand-in for the drtlib's random task set generator, which TIMES++ GUI runs from the
drtlib's folder; the real one can't be had here. Written for this project from its callers:
python3 rndtask.py <bound> <S|M|L|C> <U|N> [params] prints a task set in the XML that
TaskLoader reads. params: ten integers, min and max of vertices, fan-out, inter-release,
WCET and deadline; S, M and L use the presets that the Configuration dialog shows."""
import math
import random
import sys

from drt import utilisation

PRESETS = {'S': '3,5,1,3,50,100,1,2,25,100',
           'M': '5,9,1,4,100,200,1,4,50,200',
           'L': '7,13,1,5,200,400,1,8,100,400'}


def task(prm):
    """({job: (WCET, deadline, x, y)}, [(src, dst, interRelease)]) strongly connected"""
    vmin, vmax, fmin, fmax, pmin, pmax, emin, emax, dmin, dmax = prm
    n = random.randint(vmin, vmax)
    edges = []
    for i in range(n):
        first = (i + 1) % n
        fan = max(1, min(random.randint(fmin, fmax), n))
        for j in [first] + random.sample([j for j in range(n) if j != first], fan - 1):
            edges.append(('J%d' % i, 'J%d' % j, random.randint(pmin, pmax)))
    jobs = {}
    for i in range(n):
        shortest = min(p for u, v, p in edges if u == 'J%d' % i)
        angle, r = 2 * math.pi * i / n, 150 if n > 1 else 0
        jobs['J%d' % i] = (random.randint(emin, emax),
                           random.randint(min(dmin, shortest), min(dmax, shortest)),
                           250 + r * math.cos(angle), 220 + r * math.sin(angle))
    return jobs, edges


def xml(tasks):
    out = ['<?xml version="1.0" encoding="UTF-8" standalone="no"?><taskSet>']
    for k, (jobs, edges) in enumerate(tasks):
        out.append('<task name="T%d">' % (k + 1))
        for name, (c, d, x, y) in jobs.items():
            out.append('<jobType x="%.1f" y="%.1f"><name>%s</name><WCET>%d</WCET>'
                       '<deadline>%d</deadline></jobType>' % (x, y, name, c, d))
        for u, v, p in edges:
            out.append('<dependency><src>%s</src><dst>%s</dst><interRelease>%d</interRelease>'
                       '</dependency>' % (u, v, p))
        out.append('</task>')
    return ''.join(out + ['</taskSet>'])


def main(args):
    try:
        bound, kind, crit = args[:3]
        prm = [int(a) for a in (args[3] if kind == 'C' else PRESETS[kind]).split(',')]
        bound = float(bound) if crit == 'U' else int(bound)
        if crit not in ('U', 'N') or len(prm) != 10 or len(args) != (4 if kind == 'C' else 3):
            raise ValueError(crit)
        tasks, total = [task(prm)], 0
    except (ValueError, KeyError, IndexError) as e:
        sys.exit('usage: rndtask.py <bound> <S|M|L|C> <U|N> [ten comma-separated integers]: %s' % e)
    while crit == 'N' and len(tasks) < bound:
        tasks.append(task(prm))
    while crit == 'U':
        total += utilisation({v: j[:2] for v, j in tasks[-1][0].items()}, tasks[-1][1])
        if total > bound:
            tasks = tasks[:-1] or tasks
            break
        tasks.append(task(prm))
    print(xml(tasks))


if __name__ == '__main__':
    main(sys.argv[1:])
