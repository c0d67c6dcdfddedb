"""Stand-in for the drtlib, the outside Python library that TIMES++ GUI runs for its
schedulability analysis; the real one can't be had here. Written for this project from
its callers: python3 drt.py <taskset.xml> <SP|EDF> prints True or False and, under SP when
feasible, the priority order [(1, 'Name'), (2, 'Name'), ...] from highest to lowest."""
import sys
import xml.etree.ElementTree as ET
from fractions import Fraction

CAP = 100000  # the longest window EDF looks at


def load(path):
    """[(name, {job: (WCET, deadline)}, [(src, dst, interRelease)])] as TaskLoader.save writes it"""
    tasks = []
    for t in ET.parse(path).getroot().iter('task'):
        jobs = {j.findtext('name'): (int(j.findtext('WCET')), int(j.findtext('deadline')))
                for j in t.iter('jobType')}
        edges = [(d.findtext('src'), d.findtext('dst'), int(d.findtext('interRelease')))
                 for d in t.iter('dependency')]
        tasks.append((t.get('name'), jobs, edges))
    return tasks


def bounds(jobs, edges, horizon):
    """rbf[t], dbf[t] for t in 0..horizon: the most WCET of the jobs of one path
    released before t, and with release plus deadline no later than t"""
    best = [{} for _ in range(horizon)]  # best[r][v]: most WCET of a path ending in v released at r
    if horizon:
        best[0] = {v: c for v, (c, d) in jobs.items()}
    out = {}
    for u, v, p in edges:
        out.setdefault(u, []).append((v, p))
    rbf, dbf = [0] * (horizon + 1), [0] * (horizon + 1)
    for r in range(horizon):
        for u, s in list(best[r].items()):
            rbf[r + 1] = max(rbf[r + 1], s)
            if r + jobs[u][1] <= horizon:
                dbf[r + jobs[u][1]] = max(dbf[r + jobs[u][1]], s)
            for v, p in out.get(u, ()):
                if r + p < horizon:
                    best[r + p][v] = max(best[r + p].get(v, 0), s + jobs[v][0])
    for t in range(1, horizon + 1):
        rbf[t], dbf[t] = max(rbf[t], rbf[t - 1]), max(dbf[t], dbf[t - 1])
    return rbf, dbf


def positive_cycle(jobs, edges, ratio):
    """a cycle whose summed WCET - ratio * inter-release is above 0, or None (Bellman-Ford)"""
    dist, pred = {v: Fraction(0) for v in jobs}, {}
    for _ in range(len(jobs)):
        changed = None
        for e in edges:
            u, v, p = e
            if dist[u] + jobs[u][0] - ratio * p > dist[v]:
                dist[v], pred[v], changed = dist[u] + jobs[u][0] - ratio * p, e, v
        if changed is None:
            return None
    for _ in range(len(jobs)):
        changed = pred[changed][0]
    cycle, v = [], changed
    while not cycle or v != changed:
        cycle.append(pred[v])
        v = pred[v][0]
    return cycle


def utilisation(jobs, edges):
    """the largest ratio of summed WCET to summed inter-release over the graph's cycles"""
    ratio = Fraction(0)
    cycle = positive_cycle(jobs, edges, ratio)
    while cycle:
        ratio = Fraction(sum(jobs[u][0] for u, v, p in cycle), sum(p for u, v, p in cycle))
        cycle = positive_cycle(jobs, edges, ratio)
    return ratio


def edf(tasks):
    u = sum(utilisation(jobs, edges) for name, jobs, edges in tasks)
    if u > 1:
        return False
    work = sum(c for name, jobs, edges in tasks for c, d in jobs.values())
    horizon = CAP if u == 1 else min(CAP, int(work / (1 - u)) + 1)
    dbfs = [bounds(jobs, edges, horizon)[1] for name, jobs, edges in tasks]
    return all(sum(dbf[t] for dbf in dbfs) <= t for t in range(1, horizon + 1))


def sp(tasks):
    """Audsley's assignment from the lowest level up: the names from highest to lowest, or None"""
    horizon = max([d for name, jobs, edges in tasks for c, d in jobs.values()] + [0])
    rbfs = {name: bounds(jobs, edges, horizon)[0] for name, jobs, edges in tasks}
    unplaced, order = list(tasks), []
    while unplaced:
        for task in unplaced:
            others = [rbfs[o[0]] for o in unplaced if o is not task]
            if all(any(c + sum(r[t] for r in others) <= t for t in range(1, d + 1))
                   for c, d in task[1].values()):
                break
        else:
            return None
        unplaced.remove(task)
        order.insert(0, task[0])
    return order


def main(args):
    if len(args) != 2 or args[1] not in ('SP', 'EDF'):
        sys.exit('usage: drt.py <taskset.xml> <SP|EDF>')
    try:
        tasks = load(args[0])
    except (OSError, ET.ParseError, ValueError, TypeError) as e:
        sys.exit('cannot read the task set %s: %s' % (args[0], e))
    if args[1] == 'EDF':
        print(edf(tasks))
        return
    order = sp(tasks)
    print(order is not None)
    if order is not None:
        print([(i + 1, name) for i, name in enumerate(order)])


if __name__ == '__main__':
    main(sys.argv[1:])
